/*
 * One gallery image: its address (imgUrl) and an information text.
 */
package com.peldato.bean;

public class PhotoNewsItemBean {

    private String imgUrl;
    private String information;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInformation() {
        return information;
    }
}
