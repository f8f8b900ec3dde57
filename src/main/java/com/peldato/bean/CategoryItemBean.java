/*
 * Places a CategoryBean in a grid cell that spans columnSpan columns and rowSpan rows.
 */
package com.peldato.bean;

import java.io.Serializable;

public class CategoryItemBean implements Serializable {

    private CategoryBean cd;
    private int columnSpan;
    private int rowSpan;
    /**
     * Can be set but has no getter, so only code in this class could read it.
     */
    private int position;

    public CategoryBean getCd() {
        return cd;
    }

    public void setCd(CategoryBean cd) {
        this.cd = cd;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
