/*
 * The van centre page: a page of news (with cpage and total) plus two VanBean lists, vanList and
 * myList. The same column may appear in both lists, and its two copies compare equal by id.
 */
package com.peldato.bean;

import java.util.List;

public class VanCenterBean {

    private int cpage;
    private int total;
    private List<NewsBean> newsList;
    private List<VanBean> vanList;
    private List<VanBean> myList;

    public int getCpage() {
        return cpage;
    }

    public int getTotal() {
        return total;
    }

    public List<NewsBean> getNewsList() {
        return newsList;
    }

    public List<VanBean> getVanList() {
        return vanList;
    }

    public List<VanBean> getMyList() {
        return myList;
    }
}
