/*
 * Pairs a UserBean with a CommentBean, read through getters only.
 */
package com.peldato.bean;

public class AddCommentBean {

    private UserBean user;
    private CommentBean comment;

    public UserBean getUser() {
        return user;
    }

    public CommentBean getComment() {
        return comment;
    }
}
