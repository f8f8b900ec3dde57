/*
 * One article page: heading data (title, source, time, summary, top image, browse count and
 * collection flag) plus one page of body items, with cpage and total for paging. There are no
 * setters, so fields stay at their defaults unless filled reflectively.
 */
package com.peldato.bean;

import java.util.List;

public class NewsDetailBean {

    /**
     * This is null until it is filled, so callers must check it before iterating.
     */
    private List<NewsItemBean> list;
    private int cpage;
    private int total;
    private int browseNum;
    private String source;
    private String sourceIcon;
    private String summary;
    private String time;
    private String title;
    private String topImageUrl;
    private boolean collection;

    public List<NewsItemBean> getList() {
        return list;
    }

    public int getCpage() {
        return cpage;
    }

    public int getTotal() {
        return total;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getSource() {
        return source;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTopImageUrl() {
        return topImageUrl;
    }

    public boolean isCollection() {
        return collection;
    }
}
