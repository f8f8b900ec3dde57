/*
 * A recommended gallery entry: the news id, an image address and a title.
 */
package com.peldato.bean;

public class RecommendPhotoNewsBean {

    private int newsId;
    private String imgUrl;
    private String title;

    public int getNewsId() {
        return newsId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }
}
