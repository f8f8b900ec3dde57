/*
 * One ticket list entry: time, title and content, all held as text.
 */
package com.peldato.bean;

public class VanTicketItemBean {

    private String time;
    private String title;
    private String content;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
