/*
 * An item with its id and price kept as strings, plus a select flag that is the only settable
 * field.
 */
package com.peldato.bean;

public class GoodsBean {

    private String id;
    private String price;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
