/*
 * Sign-in data: signin and scoreRole held as text, point and countScore held as ints. It is
 * read-only.
 */
package com.peldato.bean;

public class SignBean {

    private String signin;
    private String scoreRole;
    private int point;
    private int countScore;

    public String getSignin() {
        return signin;
    }

    public String getScoreRole() {
        return scoreRole;
    }

    public int getPoint() {
        return point;
    }

    public int getCountScore() {
        return countScore;
    }
}
