package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.activity.menu.VanTicketYDActivity;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.presenter.VanTicketPresenter;
import com.peldato.server.PeldatoServer;
import com.peldato.utils.SharePersistent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VanTicketActivityTest extends ServerTest {

    /** Signs the seed reader (10001) in with the given phone, as LoginPresenter saves them. */
    public static void signIn(String phone) {
        SharePersistent.getInstance().put(RuntimeEnvironment.getApplication(), "user_id", "10001");
        SharePersistent.getInstance().put(RuntimeEnvironment.getApplication(), "phone", phone);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts under a view, laid out on a phone-sized screen first, joined by '|'. */
    public static String texts(View v) {
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.getRootView().layout(0, 0, 1080, 1920);
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) b.append(texts(((ViewGroup) v).getChildAt(k)));
        return b.toString();
    }

    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view that reads label in the newest dialog. */
    public static void clickInDialog(String label) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, found);
        found.performClick();
    }

    static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View f = find(((ViewGroup) v).getChildAt(k), label);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the position-th row of the list (laid out first). */
    public static void tapRow(Activity a, int listId, int position) {
        ViewGroup list = a.findViewById(listId);
        texts(list);
        list.getChildAt(position).performClick();
    }

    static VanTicketActivity open() {
        VanTicketActivity a = Robolectric.buildActivity(VanTicketActivity.class).setup().get();
        waitUntil(() -> texts(a.findViewById(R.id.m_RV)).contains("6元"));
        return a;
    }

    @Test
    public void showsBalanceAndVipStateAndOpensItsPages() {
        signIn("13800138000");
        VanTicketActivity a = open();
        assertEquals("0", text(a, R.id.van_point));
        assertEquals("点击开通", text(a, R.id.van_ticket_buy));
        assertEquals("6元|12元|30元|", texts(a.findViewById(R.id.m_RV)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mobile_jf).getVisibility());

        a.findViewById(R.id.instructions).performClick();
        assertEquals(VanTicketRechargeExplainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Activity rules = Robolectric.buildActivity(VanTicketRechargeExplainActivity.class).setup().get();
        assertEquals("规则说明", text(rules, R.id.toolbar_title));
        a.findViewById(R.id.recharge).performClick();
        assertEquals(VanTicketRechargeListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.mobile_jf).performClick();
        assertEquals(VanTicketYDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherCarriersDoNotSeeTheChinaMobileEntry() {
        signIn("13012345678");
        VanTicketActivity a = open();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.mobile_jf).getVisibility());
    }

    @Test
    public void weChatTopUpStaysUnpaidUntilATestPaysIt() {
        signIn("13800138000");
        ActivityController<VanTicketActivity> c = Robolectric.buildActivity(VanTicketActivity.class).setup();
        VanTicketActivity a = c.get();
        waitUntil(() -> texts(a.findViewById(R.id.m_RV)).contains("6元"));
        IWXAPI weChat = VanApplication.api;
        List<Object> sent = new ArrayList<>();
        VanApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add(args[0]);
                    return method.invoke(weChat, args);
                });
        tapRow(a, R.id.m_RV, 0);
        a.findViewById(R.id.pay_now).performClick();
        waitUntil(() -> !sent.isEmpty());
        PayReq req = (PayReq) sent.get(0);
        assertEquals("wx" + PeldatoServer.lastOrder("10001"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(0, PeldatoServer.coins("10001"));

        assertTrue(PeldatoServer.markPaid(PeldatoServer.lastOrder("10001")));
        c.pause().resume();
        waitUntil(() -> text(a, R.id.van_point).equals("60"));

        VanTicketRechargeListActivity records = Robolectric.buildActivity(VanTicketRechargeListActivity.class).setup().get();
        waitUntil(() -> texts(records.findViewById(R.id.van_ticket_list)).contains("+60先锋券"));
    }

    @Test
    public void exchangeIsRefusedWhenShortAndBuysTheColumnOtherwise() {
        signIn("13800138000");
        ActivityController<VanTicketActivity> c = Robolectric.buildActivity(VanTicketActivity.class).setup();
        VanTicketActivity a = c.get();
        waitUntil(() -> texts(a.findViewById(R.id.m_RV)).contains("6元"));
        a.findViewById(R.id.van_ticket_buy).performClick();
        clickInDialog("确认购买");
        assertTrue(dialogTexts().contains("先锋券不足，请先充值"));
        Recorder handler = new Recorder();
        VanTicketPresenter presenter = new VanTicketPresenter(a, handler);
        presenter.buyVipUser("10001");
        assertEquals(9005, handler.next().what);
        assertEquals(0, PeldatoServer.coins("10001"));

        presenter.getPrePayInfo("10001", "g6");
        assertEquals(9061, handler.next().what);
        PeldatoServer.markPaid(PeldatoServer.lastOrder("10001"));
        c.pause().resume();
        waitUntil(() -> text(a, R.id.van_point).equals("60"));
        a.findViewById(R.id.van_ticket_buy).performClick();
        clickInDialog("确认购买");
        assertTrue(dialogTexts().contains("购买成功"));
        waitUntil(() -> text(a, R.id.van_point).equals("30") && text(a, R.id.van_ticket_buy).equals("延长有效期"));
        assertEquals(30, PeldatoServer.coins("10001"));
        assertTrue(text(a, R.id.van_ticket_info).startsWith("当前有效期至:"));
    }
}
