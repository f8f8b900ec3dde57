/*
 * One selectable goods item: icon, itemId and score, all held as text, plus a select flag. The
 * flag is the only field with a setter, and it is used to mark the chosen item.
 */
package com.peldato.bean;

public class YDGoodsBean {

    private boolean select;
    private String icon;
    private String itemId;
    private String score;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getIcon() {
        return icon;
    }

    public String getItemId() {
        return itemId;
    }

    public String getScore() {
        return score;
    }
}
