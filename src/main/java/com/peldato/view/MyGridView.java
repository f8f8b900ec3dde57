/*
 * Makes a GridView report the full height of all its rows.
 */
package com.peldato.view;

import android.content.Context;
import android.widget.GridView;

/**
 * A GridView that shows all its rows instead of scrolling, so it can sit inside another
 * scrolling list (the van centre puts it in the list header).
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so the largest size that fits is
        // shifted down by two; AT_MOST with it lets GridView size itself to all rows.
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}
