// Working replacement for FlycoDialog's com.flyco.dialog.utils.CornerUtils (not served here):
// rounded backgrounds for a dialog and its bottom buttons.
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CornerUtils {

    /** A solid background of the given colour with all four corners rounded by radius (px). */
    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A button background: normalColor, pressColor while pressed. postion says which bottom corner
     * the button sits in: 0 bottom-left, 1 bottom-right, -1 both (a single button).
     */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int postion) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, bottomCornerDrawable(pressColor, radius, postion));
        selector.addState(new int[]{}, bottomCornerDrawable(normalColor, radius, postion));
        return selector;
    }

    private static Drawable bottomCornerDrawable(int color, float radius, int postion) {
        float left = postion == 0 || postion == -1 ? radius : 0;
        float right = postion == 1 || postion == -1 ? radius : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // top-left, top-right, bottom-right, bottom-left (x, y each)
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        return drawable;
    }
}
