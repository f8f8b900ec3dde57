package com.peldato.bean;

import java.util.List;

public class VanDetailBean {

    private int cpage;
    private int total;
    private List<NewsBean> list;
    private VanBean tag;

    public int getCpage() {
        return cpage;
    }

    public int getTotal() {
        return total;
    }

    public List<NewsBean> getList() {
        return list;
    }

    public VanBean getTag() {
        return tag;
    }
}
