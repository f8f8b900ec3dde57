/*
 * Adds approval fields that have setters, so a screen can flip approve and adjust approveNum
 * locally. tagInfo is read-only.
 */
package com.peldato.bean;

/**
 * A van article: a news detail (NewsDetailBean) with its approval state and the column it is in.
 */
public class VanNewsDetailBean extends NewsDetailBean {

    private boolean approve;
    private int approveNum;
    private VanBean tagInfo;

    public boolean isApprove() {
        return approve;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public int getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(int approveNum) {
        this.approveNum = approveNum;
    }

    public VanBean getTagInfo() {
        return tagInfo;
    }
}
