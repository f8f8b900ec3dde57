/*
 * Drives the membership screen against the test server. It signs in, waits for the plan list to
 * load, then taps the first plan's buy button twice. The first tap runs while PayTask reports an
 * unpaid result, and the second runs after the test flag makes it report paid. The @After hook
 * clears that static flag so later tests start unpaid.
 */
package com.peldato.activity.menu;

import static com.peldato.Views.layout;
import static com.peldato.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.peldato.ServerTest;
import com.peldato.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest extends ServerTest {

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    @Test
    public void listsThePlansAndAlipayAnswersPaidOnlyWhenATestSetsIt() {
        signIn("13800138000");
        MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
        ViewGroup plans = a.findViewById(R.id.recyclerview);
        // Layout is forced on every poll because the RecyclerView binds no rows until its window
        // has a size; 1080x1920 is a phone-sized screen.
        waitUntil(() -> {
            layout(a.getWindow().getDecorView(), 1080, 1920);
            return texts(plans).contains("名家讲堂会员");
        });
        assertEquals("[购买, 投资内参会员, 每日盘前要点, 30天会员, 30元/30天, 未开通]", texts(plans.getChildAt(0)).toString());

        plans.getChildAt(0).findViewById(R.id.buy).performClick();
        waitForToast("支付失败");
        assertTrue(texts(plans).contains("未开通"));

        PayTask.setPaidForTest(true);
        plans.getChildAt(0).findViewById(R.id.buy).performClick();
        waitForToast("支付成功");
    }
}
