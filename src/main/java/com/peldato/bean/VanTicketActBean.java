/*
 * Purchase data: vanCoin held as text, a list of GoodsBean and vipUser as a MemberVipBean. It is
 * read-only.
 */
package com.peldato.bean;

import java.util.List;

public class VanTicketActBean {

    private String vanCoin;
    private List<GoodsBean> list;
    private MemberVipBean vipUser;

    public String getVanCoin() {
        return vanCoin;
    }

    public List<GoodsBean> getList() {
        return list;
    }

    public MemberVipBean getVipUser() {
        return vipUser;
    }
}
