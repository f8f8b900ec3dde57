/*
 * Rewrites both measure specs to exact values from the width and a positive ratio before
 * RelativeLayout measures its children, so the children see the derived height.
 */
package com.peldato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height follows its width: with setRatio(width / height) set, the height
 * is the width divided by the ratio. Without a ratio it measures as a plain RelativeLayout.
 */
public class SmartRelativeLayout extends RelativeLayout {

    private float ratio;

    public SmartRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The cast truncates: width 720 with ratio 2 gives 360, with ratio 1.5 gives 480; a
            // zero or negative ratio leaves the parent's specs untouched.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
