/*
 * A membership entry for one category, with all fields read-only.
 */
package com.peldato.bean;

public class MemberVipBean {

    private int categoryId;
    /**
     * A plain int whose values this class does not define.
     */
    private int state;
    /**
     * This and time are kept as strings and are never parsed here.
     */
    private String vipEndTime;
    private String imgUrl;
    private String title;
    private String subTitle;
    private String time;
    /**
     * A whole int, and this class fixes no unit for it.
     */
    private int price;

    public int getCategoryId() {
        return categoryId;
    }

    public int getState() {
        return state;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTime() {
        return time;
    }

    public int getPrice() {
        return price;
    }
}
