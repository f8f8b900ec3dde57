/*
 * Gives each RecyclerView item a gap of line pixels below it. After the items are drawn, it
 * strokes a rectangle in the given colour around the whole canvas, on top of the list.
 */
package com.peldato.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect viewRect = new Rect();
    private final Paint stroke = new Paint();
    private final int line;

    public DividerItemDecoration(int line, int backgroundColor) {
        this.line = line;
        stroke.setColor(backgroundColor);
        stroke.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Only the bottom offset is set, so every item, the last included, gets the gap below it.
        outRect.set(0, 0, 0, line);
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        // The rectangle covers the full canvas, not each item. It is drawn once per pass, over the
        // children.
        viewRect.set(0, 0, c.getWidth(), c.getHeight());
        viewRect.inset(0, 0);
        c.drawRect(viewRect, stroke);
    }
}
