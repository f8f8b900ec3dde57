/*
 * Adds one field, tag, to the inherited page of news.
 */
package com.peldato.bean;

/**
 * A page of a van column's news (NewsListBean) with the column itself.
 */
public class VanDetailBean extends NewsListBean {

    private VanBean tag;

    public VanBean getTag() {
        return tag;
    }
}
