/*
 * A read-only record of one news entry in a list: its identifiers, texts, images, source, counts
 * and flags, plus nested banners. It has no constructor and no setters, so every field keeps its
 * Java default (0, false or null) unless something fills it by reflection, as a JSON mapper does.
 */
package com.peldato.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable lets an entry travel through Java serialization, but that works only if the
 * elements in its lists are serializable too.
 */
public class NewsBean implements Serializable {

    private int id;
    private int type;
    private String title;
    private String subTitle;
    private String imageUrl;
    private List<String> imageUrlList;
    private String source;
    private String sourceIcon;
    private String time;
    private int browseNum;
    private boolean video;
    private List<Integer> articleAttribute;
    private List<BannerBean> bannerList;
    private String url;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public String getSource() {
        return source;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public String getTime() {
        return time;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public boolean isVideo() {
        return video;
    }

    public List<Integer> getArticleAttribute() {
        return articleAttribute;
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public String getUrl() {
        return url;
    }
}
