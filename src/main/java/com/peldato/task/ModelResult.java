/*
 * Mutable holder that one parser fills in a single pass; only the fields that parser sets carry
 * values, and the rest stay null or false.
 */
package com.peldato.task;

import java.util.List;

/**
 * A parsed server reply: the envelope's success and message, and the data as a bean, a list or
 * the whole reply text, depending on the parser.
 */
public class ModelResult {

    private boolean success;
    private String message;
    private Object bean;
    /**
     * A raw List because its element type is the proxy's target class, known only at run time;
     * UmListParse fills it and the other parsers leave it null.
     */
    private List list;
    /**
     * The reply text as received; every parser here sets it, so it is non-null even when bean and
     * list are null.
     */
    private String json;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
