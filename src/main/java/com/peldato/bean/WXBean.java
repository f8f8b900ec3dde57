/*
 * A WeChat token reply: access_token and openid, keeping their underscore names.
 */
package com.peldato.bean;

public class WXBean {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
