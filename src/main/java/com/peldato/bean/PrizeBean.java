/*
 * A prize's image address and integer price. Being Serializable, it can pass through Java
 * serialization.
 */
package com.peldato.bean;

import java.io.Serializable;

public class PrizeBean implements Serializable {

    private String p_imgurl;
    private int p_price;

    public String getP_imgurl() {
        return p_imgurl;
    }

    public int getP_price() {
        return p_price;
    }
}
