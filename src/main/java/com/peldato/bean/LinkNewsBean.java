/*
 * Read-only fields for a linked article: id, image URL, title and tag name. With no setters, they
 * keep the values they were built with.
 */
package com.peldato.bean;

/**
 * The news an article links to (NewsItemBean.getLinkNewsDao()).
 */
public class LinkNewsBean {

    private int id;
    private String imgUrl;
    private String title;
    private String tagName;

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTagName() {
        return tagName;
    }
}
