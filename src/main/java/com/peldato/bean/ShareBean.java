/*
 * An immutable share target: an int icon and a name, both set once by the constructor.
 */
package com.peldato.bean;

public class ShareBean {

    private int icon;
    private String name;

    public ShareBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
