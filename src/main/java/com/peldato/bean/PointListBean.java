/*
 * A page of score records, with the current page number cpage and the total count for paging.
 */
package com.peldato.bean;

import java.util.List;

public class PointListBean {

    private int cpage;
    private int total;
    private List<PointBean> list;

    public int getCpage() {
        return cpage;
    }

    public int getTotal() {
        return total;
    }

    public List<PointBean> getList() {
        return list;
    }
}
