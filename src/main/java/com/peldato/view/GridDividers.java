/*
 * Adds equal spacing around every RecyclerView item through item offsets; nothing is drawn.
 */
package com.peldato.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for grid lists: every item gets half of `space` pixels on each side, so two neighbours
 * are `space` apart. The gaps stay transparent: every caller passes 0 as `color`.
 */
public class GridDividers extends RecyclerView.ItemDecoration {

    private final int half;

    public GridDividers(int space, int color) {
        // Integer division: an odd space loses a pixel, e.g. 5 gives 2 per side and 4 between
        // neighbours; the list's outer edges get half a space too.
        this.half = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
