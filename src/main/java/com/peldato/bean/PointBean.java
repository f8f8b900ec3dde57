/*
 * One score record: when it was added (addtime, held as text), its name and content, the integer
 * score and an int status. It is read-only.
 */
package com.peldato.bean;

public class PointBean {

    private String addtime;
    private String scorename;
    private String scorecontent;
    private int score;
    private int status;

    public String getAddtime() {
        return addtime;
    }

    public String getScorename() {
        return scorename;
    }

    public String getScorecontent() {
        return scorecontent;
    }

    public int getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }
}
