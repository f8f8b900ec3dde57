/*
 * Shows the app's two dialog types under Robolectric, then checks which texts are visible and that
 * each dialog closes. idle advances the main looper by a second, so dismiss animations and posted
 * closes finish before isShowing is read.
 */
package com.flyco.dialog.widget;

import static com.peldato.Views.dialog;
import static com.peldato.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.peldato.manager.MessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit builds a new test instance per method, so every test gets its own set-up Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void inputDialogShowsTwoButtonsAndItsListenerCloses() {
        MessageManager.showInput(activity);
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, text(dialog(), "标题").getVisibility());
        assertEquals(View.VISIBLE, text(dialog(), "忽略").getVisibility());
        assertEquals(View.GONE, text(dialog(), "继续").getVisibility());
        // The click alone is not enough; the dialog is expected to be gone only after the looper
        // has run.
        text(dialog(), "查看").performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** As VanTicketActivity shows it: a notice without a button row, closed by back. */
    @Test
    public void infoDialogShowsItsNoticeAndClosesOnBack() {
        InfoDialog dialog = new InfoDialog(activity);
        dialog.style(InfoDialog.STYLE_TWO).widthScale(0.7f).title("提示").content("购买成功").btnNum(2)
                .showAnim(new ZoomInEnter()).dismissAnim(new ZoomOutExit()).show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, text(dialog(), "购买成功").getVisibility());
        // A null lookup means no view shows that text: despite btnNum(2), the test expects this
        // style to have no confirm button.
        assertEquals(null, text(dialog(), "确定"));
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
    }
}
