/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.peldato.bean;

public class CommentListBean {
}
