/*
 * A photo-gallery article: title, summary, url, the image list and the recommend and collection
 * flags. There are no setters, and imgList is null until filled, so check it before paging through
 * the images.
 */
package com.peldato.bean;

import java.util.List;

public class PhotoNewsBean {

    private String title;
    private boolean recommend;
    private String url;
    private String summary;
    private List<PhotoNewsItemBean> imgList;
    private boolean collection;

    public String getTitle() {
        return title;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public List<PhotoNewsItemBean> getImgList() {
        return imgList;
    }

    public boolean isCollection() {
        return collection;
    }
}
