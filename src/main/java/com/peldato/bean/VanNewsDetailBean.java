package com.peldato.bean;

import java.util.List;

public class VanNewsDetailBean {

    private List<NewsItemBean> list;
    private int cpage;
    private int total;
    private int browseNum;
    private String source;
    private String sourceIcon;
    private String summary;
    private String time;
    private String title;
    private String topImageUrl;
    private boolean collection;
    private boolean approve;
    private int approveNum;
    private VanBean tagInfo;

    public VanNewsDetailBean() {
    }

    public List<NewsItemBean> getList() {
        return list;
    }

    public int getCpage() {
        return cpage;
    }

    public int getTotal() {
        return total;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getSource() {
        return source;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTopImageUrl() {
        return topImageUrl;
    }

    public boolean isCollection() {
        return collection;
    }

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
