/*
 * A channel's id and name, read-only and Serializable so it can pass between screens.
 */
package com.peldato.bean;

import java.io.Serializable;

public class ChannelBean implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
