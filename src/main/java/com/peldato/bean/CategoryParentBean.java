/*
 * A named group of CategoryBean children, read through getters only; sonList may be null.
 */
package com.peldato.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryParentBean implements Serializable {

    private String name;
    private List<CategoryBean> sonList;

    public String getName() {
        return name;
    }

    public List<CategoryBean> getSonList() {
        return sonList;
    }
}
