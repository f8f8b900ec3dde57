/*
 * The server's latest-version record. UpdateManager compares versionCode with the saved code,
 * shows versionName and content, and opens url.
 */
package com.peldato.bean;

public class UpdateBean {

    private int versionCode;
    private String versionName;
    private String content;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
