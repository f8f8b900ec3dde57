/*
 * A WeChat user profile: sex as an int, plus unionid, nickname and headimgurl, the head-image
 * address.
 */
package com.peldato.bean;

public class UserWXBean {

    private int sex;
    private String unionid;
    private String nickname;
    private String headimgurl;

    public int getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
