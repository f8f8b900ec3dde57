/*
 * A mutable row describing one payment-platform choice: an int icon, a name and a select flag. All
 * three have setters, so the caller builds the row and toggles it in place.
 */
package com.peldato.bean;

public class PayPlatformBean {

    private int icon;
    private String name;
    private boolean select;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
