/*
 * Tests VanTicketActivity, which shows the user's 先锋券 balance and VIP state, the top-up options,
 * links to its rule, record and mobile_jf pages, and buying VIP with coins. Payment goes through a
 * dynamic proxy around VanApplication.api that records every sendReq while still forwarding it, so
 * the test can read the PayReq and then mark the order paid on PeldatoServer itself. The screen
 * re-reads the balance on resume, which is why the controller is kept and pause and resume are
 * driven by hand. open() waits until the top-up list shows its first option before any assertion
 * runs.
 */
package com.peldato.activity;

import static com.peldato.Views.dialog;
import static com.peldato.Views.layout;
import static com.peldato.Views.text;
import static com.peldato.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.peldato.ServerTest;
import com.peldato.activity.menu.VanTicketYDActivity;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.presenter.VanTicketPresenter;
import com.peldato.server.PeldatoServer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VanTicketActivityTest extends ServerTest {

    /** Taps the position-th row of the list (laid out on a phone-sized screen first). */
    public static void tapRow(Activity a, int listId, int position) {
        // The whole window is laid out at 1080x1920 first so the list has attached children to
        // tap; without a layout pass getChildAt would have nothing to return.
        layout(a.getWindow().getDecorView(), 1080, 1920);
        ((ViewGroup) a.findViewById(listId)).getChildAt(position).performClick();
    }

    private static ActivityController<VanTicketActivity> open() {
        ActivityController<VanTicketActivity> c = Robolectric.buildActivity(VanTicketActivity.class).setup();
        // The top-up options come from the server, and "6元" marks the list as loaded.
        waitUntil(() -> texts(c.get().findViewById(R.id.m_RV)).contains("6元"));
        return c;
    }

    @Test
    public void showsBalanceAndVipStateOpensItsPagesAndOffersChinaMobileToItsPhones() {
        signIn("13012345678");
        // mobile_jf is hidden for the first signed-in number and shown for the second.
        assertEquals(View.INVISIBLE, open().get().findViewById(R.id.mobile_jf).getVisibility());

        signIn("13800138000");
        VanTicketActivity a = open().get();
        // A fresh account has 0 coins and no VIP, so the buy button offers to open it.
        assertEquals("0", text(a, R.id.van_point));
        assertEquals("点击开通", text(a, R.id.van_ticket_buy));
        assertEquals("[6元, 12元, 30元]", texts(a.findViewById(R.id.m_RV)).toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mobile_jf).getVisibility());

        a.findViewById(R.id.instructions).performClick();
        assertEquals(VanTicketRechargeExplainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The rules page is built without any intent and still sets its title.
        Activity rules = Robolectric.buildActivity(VanTicketRechargeExplainActivity.class).setup().get();
        assertEquals("规则说明", text(rules, R.id.toolbar_title));
        a.findViewById(R.id.recharge).performClick();
        assertEquals(VanTicketRechargeListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.mobile_jf).performClick();
        assertEquals(VanTicketYDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exchangeRefusedWhenShortTopUpUnpaidUntilATestPaysThenTheColumnIsBought() {
        signIn("13800138000");
        ActivityController<VanTicketActivity> c = open();
        VanTicketActivity a = c.get();
        a.findViewById(R.id.van_ticket_buy).performClick();
        // Confirming with 0 coins opens a second dialog asking for a top-up instead of buying.
        text(dialog(), "确认购买").performClick();
        assertTrue(texts(dialog()).contains("先锋券不足，请先充值"));

        IWXAPI weChat = VanApplication.api;
        List<Object> sent = new ArrayList<>();
        // Every IWXAPI call is forwarded to the original api; only the argument of sendReq is
        // recorded.
        VanApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add(args[0]);
                    return method.invoke(weChat, args);
                });
        // Selects the first option, 6元, before paying.
        tapRow(a, R.id.m_RV, 0);
        a.findViewById(R.id.pay_now).performClick();
        waitUntil(() -> !sent.isEmpty());
        PayReq req = (PayReq) sent.get(0);
        // The prepay id is "wx" followed by the order the server recorded last for user 10001, and
        // no coins are credited until that order is paid.
        assertEquals("wx" + PeldatoServer.lastOrder("10001"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(0, PeldatoServer.coins("10001"));

        // The order is marked paid on the server directly; the pause and resume that follow make
        // the screen re-read the balance, which becomes 60 for the 6元 option.
        assertTrue(PeldatoServer.markPaid(PeldatoServer.lastOrder("10001")));
        c.pause().resume();
        waitUntil(() -> text(a, R.id.van_point).equals("60"));
        VanTicketRechargeListActivity records = Robolectric.buildActivity(VanTicketRechargeListActivity.class).setup().get();
        // The record texts are joined with | so the wait can match the credit line wherever it
        // sits in the list.
        waitUntil(() -> String.join("|", texts(records.findViewById(R.id.van_ticket_list))).contains("+60先锋券"));

        a.findViewById(R.id.van_ticket_buy).performClick();
        text(dialog(), "确认购买").performClick();
        waitUntil(() -> texts(dialog()).contains("购买成功"));
        // VIP costs 30 coins: 60 drops to 30, and the button changes to extending the validity.
        waitUntil(() -> text(a, R.id.van_point).equals("30") && text(a, R.id.van_ticket_buy).equals("延长有效期"));
        assertEquals(30, PeldatoServer.coins("10001"));
        assertTrue(text(a, R.id.van_ticket_info).startsWith("当前有效期至:"));

        // the last 30 are spent elsewhere: the screen still shows them, the server refuses, no success is shown
        Recorder elsewhere = new Recorder();
        // buyVipUser is called directly with its own Recorder, so the screen's handler never hears
        // of this purchase and keeps showing 30.
        new VanTicketPresenter(a, elsewhere).buyVipUser("10001");
        assertEquals(9062, elsewhere.next().what);
        a.findViewById(R.id.van_ticket_buy).performClick();
        text(dialog(), "确认购买").performClick();
        // The purchase refused by the server makes the screen refresh its balance to 0, and no
        // success dialog appears.
        waitUntil(() -> text(a, R.id.van_point).equals("0"));
        assertFalse(texts(dialog()).contains("购买成功"));
    }
}
