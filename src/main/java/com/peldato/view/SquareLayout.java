/*
 * Measures a RelativeLayout as an exact square whose side is the width the parent offers.
 */
package com.peldato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout as high as it is wide, for the cells of the category and avatar grids.
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored; both axes get the width as an exact size, so
        // children are laid out inside the square.
        int square = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(square, square);
    }
}
