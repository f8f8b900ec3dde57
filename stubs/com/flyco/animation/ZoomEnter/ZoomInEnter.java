// Working replacement for FlycoAnimation's com.flyco.animation.ZoomEnter.ZoomInEnter (not served
// here): the zoom-in a dialog shows with.
package com.flyco.animation.ZoomEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ZoomInEnter {
    private static final long DURATION = 200;

    /** Grows the view from half size and fades it in. */
    public void playOn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setDuration(DURATION);
        set.start();
    }
}
