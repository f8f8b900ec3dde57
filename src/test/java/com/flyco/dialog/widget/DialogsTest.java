package com.flyco.dialog.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.peldato.manager.MessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The dialog's TextView showing this text, or null. */
    private static TextView find(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void inputDialogShowsTwoButtonsAndItsListenerCloses() {
        MessageManager.showInput(activity);
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, find(dialog, "标题").getVisibility());
        assertEquals(View.VISIBLE, find(dialog, "忽略").getVisibility());
        assertEquals(View.GONE, find(dialog, "继续").getVisibility());
        find(dialog, "查看").performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** As VanTicketActivity shows it: a notice without a button row, closed by back. */
    @Test
    public void infoDialogShowsItsNoticeAndClosesOnBack() {
        InfoDialog dialog = new InfoDialog(activity);
        dialog.style(1).widthScale(0.7f).title("提示").content("购买成功").btnNum(2)
                .showAnim(new ZoomInEnter()).dismissAnim(new ZoomOutExit()).show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, find(dialog, "购买成功").getVisibility());
        assertEquals(null, find(dialog, "确定"));
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
    }
}
