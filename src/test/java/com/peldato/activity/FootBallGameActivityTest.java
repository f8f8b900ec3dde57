/*
 * Robolectric tests of the shooting game: a shot is judged only after both balls are stopped, and
 * a paid tier plays only after payment succeeds. Each test opens the game through open(), which
 * passes a prize of price 5 and a status. Status 1 goes straight into play, while status 0 first
 * goes through payment, whose outcome the payment SDK's test switch decides. Frames are paused
 * before each test and the switch is reset after it, so balls move only when a test advances the
 * main looper clock.
 */
package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.bean.PrizeBean;
import com.peldato.dialog.BallFailDialog;
import com.peldato.dialog.BallSucDialog;
import com.peldato.dialog.PaySucDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FootBallGameActivityTest extends ServerTest {

    /** The balls run for ever: frames come only as a test moves the clock, so idling ends. */
    @Before
    public void framesByClock() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void unpaid() {
        // Resets the payment result, so a test that set it to paid cannot carry success into the
        // next test.
        PayTask.setPaidForTest(false);
    }

    private static FootBallGameActivity open(int status) {
        // The prize is built from JSON with only p_price set, so Gson leaves its other fields
        // unset.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootBallGameActivity.class)
                .putExtra("type", new Gson().fromJson("{\"p_price\":5}", PrizeBean.class))
                .putExtra("status", status);
        FootBallGameActivity game = Robolectric.buildActivity(FootBallGameActivity.class, intent).setup().get();
        // Runs the first 20 ms of posted work, so the game's start-up tasks have run before the
        // test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return game;
    }

    /** Stops a ball where it runs now: a touch on it. */
    private static void stop(FootBallGameActivity game, int id) {
        // Sends a bare ACTION_DOWN at (0,0) with zero times and no matching up event; that alone
        // is enough to stop the touched ball.
        game.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void aShotIsJudgedOnceBothBallsStop() {
        // Both balls start at their line's start, far from the target in the middle: a miss.
        FootBallGameActivity game = open(1);
        stop(game, R.id.game_ball_hor);
        // With only one ball stopped, the shot is not judged yet, so no dialog exists.
        assertNull(ShadowDialog.getLatestDialog());
        stop(game, R.id.game_ball_ver);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BallFailDialog);
        // The fail dialog's button ends the game screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_fail_btn).performClick();
        assertTrue(game.isFinishing());

        // A quarter of the 5 s cycle takes both balls to the middle of their lines: on the target.
        game = open(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        // The stop order is reversed here, which shows the judgement waits for both balls
        // whichever one stops first.
        stop(game, R.id.game_ball_ver);
        stop(game, R.id.game_ball_hor);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BallSucDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_suc_btn).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aPaidTierPlaysOnlyWhenPaid() {
        // Status 0 without a paid result: the game closes itself and shows the payment-failure
        // toast, and never the pay-success dialog.
        FootBallGameActivity game = open(0);
        waitUntil(game::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySucDialog);

        PayTask.setPaidForTest(true);
        game = open(0);
        // With payment forced to succeed, the pay-success dialog appears only after the payment
        // call returns, hence the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PaySucDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_pay_start).performClick();
        // Its start button dismisses the dialog, and play then begins.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        stop(game, R.id.game_ball_hor);
        stop(game, R.id.game_ball_ver);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BallFailDialog);
        // The miss is judged, but the screen stays open until the fail dialog's button is pressed,
        // which this test does not do.
        assertFalse(game.isFinishing());
    }
}
