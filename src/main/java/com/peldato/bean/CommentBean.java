/*
 * A comment with its author's nickname, avatar and appellation. Most fields are read-only, but
 * likeNum and like have setters.
 */
package com.peldato.bean;

public class CommentBean {

    private String nickName;
    private String content;
    private String avatar;
    private String appellation;
    private int commentId;
    private int likeNum;
    private boolean like;

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAppellation() {
        return appellation;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    /**
     * Lets a like show at once; the caller changes the count and the flag together, since nothing
     * here keeps them in step.
     */
    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
