/*
 * Static helpers that tests use to read and drive screens: a manual measure-and-layout pass,
 * depth-first searches of a view tree by tag type or by exact text, a list of visible texts, and
 * shortcuts to read, set and click views by id. The tree walks recurse through ViewGroup children
 * in child-index order, so results come out parent first and then children in the order they were
 * added. next() waits on the shared application shadow until some activity start is recorded and
 * then consumes it, so each call returns a different intent.
 */
package com.peldato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Looks at what a screen shows: lays a view out at a size, finds views by tag type or text. */
public final class Views {

    private Views() {
    }

    /** Lays the view out at width x height (a tall size binds every row of a list). */
    public static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the layout params ask for. Measuring must
        // come before layout, or the view has no measured size to place.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Every view under root (itself included) whose tag is of the type, in layout order. */
    public static List<View> tagged(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        // The root is tested before its children, so a parent comes before its descendants in the
        // result. A null tag never matches, because isInstance(null) is false.
        if (type.isInstance(root.getTag())) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(tagged(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The first TextView under root showing exactly the text, or null. */
    public static View text(View root, String text) {
        // Returns on the first hit, so later siblings are never searched. getText() is turned into
        // a String, so styled text compares by its characters alone.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of every visible TextView under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Visibility is checked only on the TextView itself, so a visible TextView inside a gone
        // or invisible parent is still listed.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The text the TextView with this id shows. */
    public static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has the id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, as if typed, without sending any key events.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The newest dialog's views. */
    public static View dialog() {
        // Reads the newest dialog Robolectric has recorded, and throws NullPointerException when
        // none has been shown.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The next screen the app starts (from an activity or the application context). */
    public static Intent next() {
        // peek leaves the recorded start in place while the wait repeats, and getNext then takes
        // it off the queue, so the same intent is never returned twice.
        ServerTest.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A TabLayout's tab titles, comma-separated. */
    public static String titles(TabLayout tabs) {
        StringBuilder sb = new StringBuilder();
        // The separator goes before every title but the first. For example, tabs A, B and C give
        // "A,B,C" with no trailing comma.
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        return sb.toString();
    }
}
