/*
 * Drives the Me tab of the home screen through Robolectric against the ServerTest server, checking
 * what the tab shows and which screens its entries start. meTab builds a MainNewActivity, keeps it
 * in main and returns the user_center view once the tab's views exist. open clicks an entry in
 * that view, checks the Intent main started, and builds the target activity from it, so meTab must
 * run first. The first test takes a logged-out header through login to a daily sign-in, its points
 * list and its level. The second walks the other entries, the push switch, cache clearing, the
 * update check, settings, feedback and the data page.
 */
package com.peldato.fragment;

import static com.peldato.Views.dialog;
import static com.peldato.Views.text;
import static com.peldato.Views.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.activity.DataActivity;
import com.peldato.activity.LevelActivity;
import com.peldato.activity.MainNewActivity;
import com.peldato.activity.MyVanDetailActivity;
import com.peldato.activity.TabActivity;
import com.peldato.activity.VanTicketActivity;
import com.peldato.activity.menu.EarnPointInfoActivity;
import com.peldato.activity.menu.HelpActivity;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.activity.menu.MemberActivity;
import com.peldato.activity.menu.SettingActivity;
import com.peldato.activity.menu.UserPointListActivity;
import com.peldato.app.R;
import com.peldato.server.PeldatoServer;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.UmStorage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest extends ServerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Singleton preference store. The first test rewrites its "signin" key so the tab loses its
     * record of today's sign-in.
     */
    private final SharePersistent sp = SharePersistent.getInstance();
    /**
     * Set by meTab and read by open. shadowOf(main) in open needs meTab to have run earlier in the
     * same test.
     */
    private MainNewActivity main;

    /** The Me tab, chosen in the bottom bar of the home screen. */
    private View meTab() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tab is chosen.
        main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.onTabSelected(3);
        // The tab's views need not exist as soon as onTabSelected returns, so it waits for the
        // sign button before looking up the container.
        waitUntil(() -> main.findViewById(R.id.sign) != null);
        return main.findViewById(R.id.user_center);
    }

    private static String textOf(View root, int id) {
        // Throws ClassCastException if id is not a TextView, and NullPointerException if root has
        // no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Activity open(View root, int id, Class<? extends Activity> screen) {
        root.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the intent its
        // own click started. If the click started nothing, next is null and the assertion throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen from the started intent passes on its extras, as a real start would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void signInOnceADayThenPointsListAndLevel() {
        View me = meTab();
        assertEquals("登录/注册", textOf(me, R.id.nickname));
        me.findViewById(R.id.avatar).performClick(); // logged out: the header leads to LoginActivity
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        login("13800138000", "abc123");
        // receiveResult calls main's onActivityResult with toLogin's request code and result code
        // 2005, without running LoginActivity. The nickname check below needs that result to
        // refresh the header with the logged-in account.
        shadowOf(main).receiveResult(toLogin, 2005, null);
        assertEquals("读者小林", textOf(me, R.id.nickname));
        me.findViewById(R.id.sign).performClick();
        // The sign-in result arrives asynchronously. This account's first sign-in is worth 5
        // points.
        waitUntil(() -> "今日已签到".equals(textOf(me, R.id.sign_info)));
        assertEquals("5", textOf(me, R.id.score_count));

        me.findViewById(R.id.sign).performClick(); // the tab knows today's sign-in
        // This refusal rests on the stored sign-in state, which is why overwriting it below lets
        // the next tap reach the server.
        assertEquals("您今日已经签到过了！", ShadowToast.getTextOfLatestToast());
        sp.put(app, "signin", ""); // and the server refuses a second one the same day
        me.findViewById(R.id.sign).performClick();
        waitForToast("今天已经签到过了");
        // The server's refusal adds no points, so the total stays at 5.
        assertEquals("5", textOf(me, R.id.score_count));

        Activity points = open(me, R.id.score, UserPointListActivity.class);
        XRecyclerView list = points.findViewById(R.id.point_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 2); // header, the sign-in, footer
        assertEquals("5", ((TextView) points.findViewById(R.id.count_point)).getText().toString());
        // Only the started intent is checked; EarnPointInfoActivity is never built.
        points.findViewById(R.id.how).performClick();
        assertEquals(EarnPointInfoActivity.class.getName(),
                shadowOf(points).getNextStartedActivity().getComponent().getClassName());

        // At 5 points the level screen shows the entry level and the cumulative total.
        Activity level = open(me, R.id.score_role, LevelActivity.class);
        assertEquals("新手上路", ((TextView) level.findViewById(R.id.score_role)).getText().toString());
        assertEquals("累计积分：5", ((TextView) level.findViewById(R.id.level_count_score)).getText().toString());
    }

    @Test
    public void entriesPushCacheUpdateSettingHelpAndData() throws Exception {
        // Logging in before meTab builds the tab already logged in, unlike the first test, which
        // logs in through the header.
        login("13900139000", "writer88"); // a writer has a van column
        View me = meTab();
        // Parallel arrays: entries[k] must start screens[k], so both keep the same length and
        // order.
        int[] entries = {R.id.my_van, R.id.member, R.id.football_game, R.id.van_ticket};
        Class<?>[] screens = {MyVanDetailActivity.class, MemberActivity.class, TabActivity.class, VanTicketActivity.class};
        for (int k = 0; k < entries.length; k++) {
            me.findViewById(entries[k]).performClick();
            assertEquals(screens[k].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        me.findViewById(R.id.push_message).performClick();
        assertFalse(PushAgent.getInstance(app).isEnabled());
        // The read's default of true means a missing key also fails, so the tap must have stored
        // false.
        assertFalse(sp.getBoolean(app, "push_message", true));

        File cached = new File(UmStorage.getCacheDir(UmStorage.CACHE_TYPE_IMAGE), "old.bin");
        // mkdirs because the cache directory may not exist yet. createNewFile returns true only
        // for a new file, so a leftover fails here.
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        me.findViewById(R.id.clear_catch).performClick();
        // Nothing is deleted until the confirmation dialog's "确定" is clicked.
        text(dialog(), "确定").performClick();
        waitForToast("清除成功");
        assertFalse(cached.exists());

        me.findViewById(R.id.check_updata).performClick();
        // An earlier dialog would satisfy the first condition alone, so it also waits for the
        // update button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && text(dialog(), "立即更新") != null);
        text(dialog(), "立即更新").performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/uploadfile/version/peldato-1.1.0.apk"));

        Activity setting = open(me, R.id.setting, SettingActivity.class);
        // The switch reflects the push change made above, so this check depends on that earlier
        // step.
        assertFalse(((CompoundButton) setting.findViewById(R.id.push_message)).isChecked());

        Activity help = open(me, R.id.help, HelpActivity.class);
        type(help, R.id.content, "字太小了");
        type(help, R.id.feedback_contact, "13800138000");
        help.findViewById(R.id.done).performClick();
        waitForToast("感谢您的反馈");
        // Reads the server's first feedback record, so no other feedback may be sent before this
        // one in the test.
        assertEquals("字太小了", PeldatoServer.records("feedback").get(0).getAsJsonObject().get("content").getAsString());

        DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
        WebView web = data.findViewById(R.id.webView);
        // The page loads after setup, so it waits until a URL has been loaded.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/data"));
    }
}
