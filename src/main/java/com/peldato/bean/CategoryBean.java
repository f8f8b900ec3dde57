/*
 * A category with an id, name, image, follow flag and news list. The id, name and follow flag can
 * be changed; the other fields can only be read.
 */
package com.peldato.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryBean implements Serializable {

    private int id;
    private String name;
    private String imgUrl;
    private boolean follow;
    private String number;
    /**
     * Serializing the bean serializes this list too, so its elements must be Serializable as well.
     */
    private List<NewsBean> newsList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getNumber() {
        return number;
    }

    public List<NewsBean> getNewsList() {
        return newsList;
    }
}
