/*
 * A user's profile as one read-only record: identity, personal details, bindings to a phone and
 * three social accounts (each with its token), score figures, counters, an avatar and a list of
 * VIP memberships. Each binding flag sits beside its phone or token field, and nothing here keeps
 * the two consistent. A reader should check the flag before relying on the value next to it.
 */
package com.peldato.bean;

import java.util.List;

public class UserBean {

    /**
     * userId is text, unlike the int ids in the other beans, so compare it with equals rather than
     * ==.
     */
    private String userId;
    private int userType;
    private String nickName;
    private String birthdate;
    /**
     * sex is a bare int, and this class gives its values no meaning.
     */
    private int sex;
    private boolean bindingPhone;
    private String phone;
    private boolean bindingWeiXin;
    private String weixinToken;
    private boolean bindingQQ;
    private String qqToken;
    private boolean bindingSina;
    private String sinaToken;
    /**
     * point and countScore carry the same names as SignBean's fields, but nothing here links the
     * two objects.
     */
    private int point;
    private int countScore;
    private String signature;
    private String province;
    private String city;
    private int eventNum;
    private int collectNum;
    private String scoreRole;
    /**
     * avatarType is stored beside avatar, and this class does not interpret it.
     */
    private int avatarType;
    private String avatar;
    /**
     * This is null until filled, so check it before iterating.
     */
    private List<MemberVipBean> vipList;
    private int source;

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public int getSex() {
        return sex;
    }

    public boolean isBindingPhone() {
        return bindingPhone;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isBindingWeiXin() {
        return bindingWeiXin;
    }

    public String getWeixinToken() {
        return weixinToken;
    }

    public boolean isBindingQQ() {
        return bindingQQ;
    }

    public String getQqToken() {
        return qqToken;
    }

    public boolean isBindingSina() {
        return bindingSina;
    }

    public String getSinaToken() {
        return sinaToken;
    }

    public int getPoint() {
        return point;
    }

    public int getCountScore() {
        return countScore;
    }

    public String getSignature() {
        return signature;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getEventNum() {
        return eventNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public String getScoreRole() {
        return scoreRole;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<MemberVipBean> getVipList() {
        return vipList;
    }

    public int getSource() {
        return source;
    }
}
