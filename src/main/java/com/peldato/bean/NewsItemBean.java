/*
 * One block of an article body: a type, text, media, labels, a linked news entry and a comment.
 * Only type and commentDto have setters, so these are the only two fields a caller can change
 * after the bean is filled. Every other field stays as loaded.
 */
package com.peldato.bean;

import java.util.List;

public class NewsItemBean {

    private int type;
    private String title;
    private String content;
    private String imageUrl;
    private String author;
    private String videoUrl;
    private List<CategoryBean> labList;
    private LinkNewsBean linkNewsDao;
    private CommentBean commentDto;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<CategoryBean> getLabList() {
        return labList;
    }

    public LinkNewsBean getLinkNewsDao() {
        return linkNewsDao;
    }

    public CommentBean getCommentDto() {
        return commentDto;
    }

    public void setCommentDto(CommentBean commentDto) {
        this.commentDto = commentDto;
    }
}
