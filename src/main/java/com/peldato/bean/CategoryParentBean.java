package com.peldato.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryParentBean implements Serializable {

    private List<CategoryBean> sonList;

    public List<CategoryBean> getSonList() {
        return sonList;
    }
}
