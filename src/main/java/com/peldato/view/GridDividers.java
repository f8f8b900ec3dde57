package com.peldato.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for grid lists: every item gets half of `space` pixels on each side, so two neighbours
 * are `space` apart. The gaps are painted in `color` (0 leaves them transparent).
 */
public class GridDividers extends RecyclerView.ItemDecoration {

    private final int half;
    private final Paint paint = new Paint();

    public GridDividers(int space, int color) {
        this.half = space / 2;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            c.drawRect(l - half, t - half, r + half, t, paint);
            c.drawRect(l - half, b, r + half, b + half, paint);
            c.drawRect(l - half, t, l, b, paint);
            c.drawRect(r, t, r + half, b, paint);
        }
    }
}
