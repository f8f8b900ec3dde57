/*
 * One van column: its id, name, image, description, like count and whether the user subscribes.
 * Only name and subscribe have setters, so a screen can update those in place. Equality and
 * hashing rest on id alone.
 */
package com.peldato.bean;

import java.io.Serializable;

public class VanBean implements Serializable {

    private int id;
    private String name;
    private String imgurl;
    private String describe;
    private int likeNum;
    private boolean subscribe;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDescribe() {
        return describe;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * Two columns with the same id are equal even when name or subscribe differ, so a list's
     * contains or remove finds a stale copy. The getClass check keeps a subclass from equalling a
     * VanBean.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((VanBean) o).id;
    }

    /**
     * Returns the id itself, which matches equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
