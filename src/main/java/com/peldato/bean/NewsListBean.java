/*
 * A page of news entries with its page number (cpage), the total count and an attached message.
 * VanDetailBean builds on it.
 */
package com.peldato.bean;

import java.util.List;

public class NewsListBean {

    private int cpage;
    private int total;
    private List<NewsBean> list;
    private MessageBean message;

    public int getCpage() {
        return cpage;
    }

    public int getTotal() {
        return total;
    }

    public List<NewsBean> getList() {
        return list;
    }

    public MessageBean getMessage() {
        return message;
    }
}
