package com.peldato.activity.menu;

import static com.peldato.activity.VanTicketActivityTest.signIn;
import static com.peldato.activity.VanTicketActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.server.PeldatoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest extends ServerTest {

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    private static MemberActivity open() {
        signIn("13800138000");
        MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
        waitUntil(() -> texts(a.findViewById(R.id.recyclerview)).contains("名家讲堂会员"));
        return a;
    }

    private static void buyFirstPlan(MemberActivity a) {
        ((ViewGroup) a.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.buy).performClick();
    }

    @Test
    public void listsThePlansAndTheOrderStaysUnpaid() {
        MemberActivity a = open();
        assertTrue(texts(a.findViewById(R.id.recyclerview)).startsWith("购买|投资内参会员|每日盘前要点|30天会员|30元/30天||未开通|"));
        buyFirstPlan(a);
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(a.findViewById(R.id.recyclerview)).contains("未开通"));
        assertTrue(PeldatoServer.markPaid(PeldatoServer.lastOrder("10001")));
    }

    @Test
    public void alipayAnswersPaidOnlyWhenATestSetsIt() {
        MemberActivity a = open();
        PayTask.setPaidForTest(true);
        buyFirstPlan(a);
        waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // the server has not been told: nothing but a test's markPaid pays an order
        assertTrue(PeldatoServer.markPaid(PeldatoServer.lastOrder("10001")));
    }
}
