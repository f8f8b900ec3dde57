/*
 * An immutable pair of spans, column then row, both fixed at construction. The constructor takes
 * them in that same order.
 */
package com.peldato.bean;

public class PositionBean {

    private int columnSpan;
    private int rowSpan;

    public PositionBean(int columnSpan, int rowSpan) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }
}
