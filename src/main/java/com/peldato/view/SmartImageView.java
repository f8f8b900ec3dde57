/*
 * Forces an ImageView to a width-derived height whenever a positive ratio is set; setRatio
 * requests a new layout so the change applies at once.
 */
package com.peldato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width: with setRatio(width / height) set, the height is
 * the measured width divided by the ratio (e.g. 1.778 gives 16:9). Without a ratio it measures
 * as a plain ImageView.
 */
public class SmartImageView extends ImageView {

    private float ratio;

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // The spec's size is taken whatever its mode and then imposed as exact. Example: width
            // 1080 and ratio 1.778 give 1080/1.778 = 607.4, cut to 607.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
