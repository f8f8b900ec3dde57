/*
 * A NewsBean paired with a collectionId string, read through getters only.
 */
package com.peldato.bean;

public class CollectionNewsBean {

    private NewsBean news;
    private String collectionId;

    public NewsBean getNews() {
        return news;
    }

    public String getCollectionId() {
        return collectionId;
    }
}
