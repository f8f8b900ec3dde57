/*
 * Holds a single image URL, with a getter but no setter.
 */
package com.peldato.bean;

public class AdviceBean {

    private String a_imgurl;

    public String getA_imgurl() {
        return a_imgurl;
    }
}
