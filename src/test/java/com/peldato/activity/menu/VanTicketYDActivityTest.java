/*
 * Checks that China Mobile points can be redeemed for 先锋券 coins. YDTicketPresenter is called
 * directly first, and the redemption is refused while the account has no points. After
 * PeldatoServer grants 4000 points, the redemption goes through the screen and the record listing.
 * PeldatoServer's static balances are read after each step to confirm what was credited.
 */
package com.peldato.activity.menu;

import static com.peldato.Views.dialog;
import static com.peldato.Views.layout;
import static com.peldato.Views.text;
import static com.peldato.Views.texts;
import static com.peldato.activity.VanTicketActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.peldato.ServerTest;
import com.peldato.activity.VanYDTicketRechargeListActivity;
import com.peldato.app.R;
import com.peldato.presenter.YDTicketPresenter;
import com.peldato.server.PeldatoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VanTicketYDActivityTest extends ServerTest {

    /** No China Mobile points: refused; once a test grants 4000, 30 coins for 3000 are redeemed. */
    @Test
    public void refusesWithoutPointsThenRedeemsGrantedChinaMobilePointsAndListsTheRecord() {
        signIn("13800138000");
        Recorder handler = new Recorder();
        new YDTicketPresenter(RuntimeEnvironment.getApplication(), handler).ydBuyCostxf("10001", "yd30");
        // The refusal arrives as message 9005 and credits nothing, so the screen below still shows
        // 0.
        assertEquals(9005, handler.next().what);
        assertEquals(0, PeldatoServer.coins("10001"));

        PeldatoServer.grantMobilePoints("13800138000", 4000);
        VanTicketYDActivity a = Robolectric.buildActivity(VanTicketYDActivity.class).setup().get();
        ViewGroup goods = a.findViewById(R.id.m_RV);
        waitUntil(() -> {
            layout(a.getWindow().getDecorView(), 1080, 1920);
            // Layout is forced on each poll because the three goods rows are not created until the
            // list has a size.
            return goods.getChildCount() == 3;
        });
        assertEquals("0", text(a, R.id.van_point));

        // Row 1 is the offer the dialog confirms as 30 coins. The record line later shows it cost
        // 3000 of the 4000 granted points.
        tapRow(a, R.id.m_RV, 1);
        a.findViewById(R.id.pay_now).performClick();
        assertTrue(String.join("|", texts(dialog())).contains("本次领取30先锋券"));
        text(dialog(), "确认领取").performClick();
        waitUntil(() -> text(a, R.id.van_point).equals("30"));
        assertEquals(30, PeldatoServer.coins("10001"));

        a.findViewById(R.id.recharge).performClick();
        assertEquals(VanYDTicketRechargeListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Built without the started intent because the record list needs no extras from the
        // screen.
        VanYDTicketRechargeListActivity records = Robolectric.buildActivity(VanYDTicketRechargeListActivity.class).setup().get();
        waitUntil(() -> texts(records.findViewById(R.id.van_ticket_list)).contains("-3000移动积分，+30先锋券"));
    }
}
