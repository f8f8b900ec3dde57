package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.bean.PrizeBean;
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
        waitUntil(() -> price9.length() > 0);
        assertEquals("资费:1元/次", ((TextView) tab.findViewById(R.id.price_7)).getText().toString());
        assertEquals("资费:5元/次", ((TextView) tab.findViewById(R.id.price_8)).getText().toString());
        assertEquals("资费:10元/次", price9.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.act_click).getVisibility());

        tab.findViewById(R.id.tab_rule).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tab.findViewById(R.id.ll_zuqiu).performClick();
        assertGame(shadowOf(tab).getNextStartedActivity(), 5, 0);

        // The free trial: a notice first, its button opens the game; a second try is refused.
        tab.findViewById(R.id.act_click).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertGame(shadowOf(tab).getNextStartedActivity(), 1, 1);
        tab.findViewById(R.id.act_click).performClick();
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertEquals("对不起，您已体验过该活动。调整脚法，开始射门赢奖吧！", ShadowToast.getTextOfLatestToast());
    }

    private static void assertGame(Intent intent, int price, int status) {
        assertEquals(FootBallGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(price, ((PrizeBean) intent.getSerializableExtra("type")).getP_price());
        assertEquals(status, intent.getIntExtra("status", -1));
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
