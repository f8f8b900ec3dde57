/*
 * A page of ticket entries, with cpage and total for paging.
 */
package com.peldato.bean;

import java.util.List;

public class VanTicketListBean {

    private int cpage;
    private int total;
    private List<VanTicketItemBean> list;

    public int getCpage() {
        return cpage;
    }

    public int getTotal() {
        return total;
    }

    public List<VanTicketItemBean> getList() {
        return list;
    }
}
