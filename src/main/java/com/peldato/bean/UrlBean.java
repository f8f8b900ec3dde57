/*
 * Two addresses, url and htmlurl, and an is_advice flag whose getter keeps the underscore name.
 */
package com.peldato.bean;

public class UrlBean {

    private String url;
    private String htmlurl;
    private boolean is_advice;

    public String getUrl() {
        return url;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public boolean is_advice() {
        return is_advice;
    }
}
