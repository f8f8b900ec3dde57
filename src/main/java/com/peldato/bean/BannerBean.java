/*
 * A banner entry with read-only fields. Being Serializable, it can travel in an Intent extra or a
 * Bundle.
 */
package com.peldato.bean;

import java.io.Serializable;
import java.util.List;

public class BannerBean implements Serializable {

    /**
     * These primitive fields read 0 when nothing sets them.
     */
    private int id;
    private String title;
    private String imageUrl;
    private String sourceIcon;
    private String source;
    private int browseNum;
    /**
     * May be null, and it serializes only if the list instance that fills it is Serializable.
     */
    private List<Integer> articleAttribute;
    private int bannerType;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public String getSource() {
        return source;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public List<Integer> getArticleAttribute() {
        return articleAttribute;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getUrl() {
        return url;
    }
}
