/*
 * vanCoin held as text and the list of YDGoodsBean items to choose from.
 */
package com.peldato.bean;

import java.util.List;

public class YDTicketActBean {

    private String vanCoin;
    private List<YDGoodsBean> list;

    public String getVanCoin() {
        return vanCoin;
    }

    public List<YDGoodsBean> getList() {
        return list;
    }
}
