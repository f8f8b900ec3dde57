/*
 * Tests the prize tier screen against the test server: three tier prices, the rules dialog, a paid
 * tier and the one-time free trial opening the game, and, with the server answering errors, that
 * no tier or tap does anything. assertGame checks the intent FootBallGameActivity receives: the
 * prize under "type" with its price, and the status, which is read with -1 as the default so that
 * a missing extra fails.
 */
package com.peldato.activity;

import static com.peldato.Views.dialog;
import static com.peldato.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.bean.PrizeBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.dialog.RuleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest extends ServerTest {

    @Test
    public void tiersRulesAndTrialOpenTheGame() {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        TextView price9 = tab.findViewById(R.id.price_9);
        // The prices arrive from the server; the third price being filled is taken as the reply
        // having arrived.
        waitUntil(() -> price9.length() > 0);
        assertEquals("资费:1元/次", ((TextView) tab.findViewById(R.id.price_7)).getText().toString());
        assertEquals("资费:5元/次", ((TextView) tab.findViewById(R.id.price_8)).getText().toString());
        assertEquals("资费:10元/次", price9.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.act_click).getVisibility());

        tab.findViewById(R.id.tab_rule).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tab.findViewById(R.id.ll_zuqiu).performClick();
        // The price-5 tier opens the game with status 0.
        assertGame(shadowOf(tab).getNextStartedActivity(), 5, 0);

        // The free trial: a notice first, its button opens the game; a second try is refused.
        tab.findViewById(R.id.act_click).performClick();
        // The notice is the newest dialog, and its button is found by its text.
        text(dialog(), "确定").performClick();
        // The trial opens the game at price 1 with status 1.
        assertGame(shadowOf(tab).getNextStartedActivity(), 1, 1);
        tab.findViewById(R.id.act_click).performClick();
        // A second trial starts nothing and shows the refusal toast instead.
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertEquals("对不起，您已体验过该活动。调整脚法，开始射门赢奖吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorPageBringsNoTiersAndTapsPlayNothing() {
        String host = HttpServerConfig.host;
        HttpServerConfig.host = host + "/none"; // every football address answers with a 404 text page
        try {
            TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
            // Nothing signals that the error replies have been handled, so the test waits two
            // seconds of wall time before checking.
            long answered = System.currentTimeMillis() + 2000;
            waitUntil(() -> System.currentTimeMillis() > answered);
            // An empty price text means no tier was read from the error page.
            assertEquals(0, ((TextView) tab.findViewById(R.id.price_7)).length());
            tab.findViewById(R.id.ll_qiuyi).performClick();
            tab.findViewById(R.id.act_click).performClick();
            // Neither a tier tap nor the trial starts the game or opens a dialog.
            assertNull(shadowOf(tab).getNextStartedActivity());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Restoring the host in finally keeps later tests on the working address, even when an
            // assertion fails.
            HttpServerConfig.host = host;
        }
    }

    private static void assertGame(Intent intent, int price, int status) {
        assertEquals(FootBallGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(price, ((PrizeBean) intent.getSerializableExtra("type")).getP_price());
        assertEquals(status, intent.getIntExtra("status", -1));
    }
}
