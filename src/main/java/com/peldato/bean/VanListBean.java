/*
 * A page of van columns, with cpage and total for paging.
 */
package com.peldato.bean;

import java.util.List;

public class VanListBean {

    private int cpage;
    private int total;
    private List<VanBean> list;

    public int getCpage() {
        return cpage;
    }

    public int getTotal() {
        return total;
    }

    public List<VanBean> getList() {
        return list;
    }
}
