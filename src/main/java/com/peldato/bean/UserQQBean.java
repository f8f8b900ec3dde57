/*
 * A QQ user-info reply: ret as an int code, gender and nickname as text, and the avatar address
 * figureurl_qq_2.
 */
package com.peldato.bean;

public class UserQQBean {

    private int ret;
    private String gender;
    private String nickname;
    private String figureurl_qq_2;

    public int getRet() {
        return ret;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
