package com.peldato.fragment;

import static com.peldato.activity.menu.LoginActivityTest.type;
import static com.peldato.activity.menu.UserCenterActivityTest.clickText;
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
import com.peldato.presenter.LoginPresenter;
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
    private final SharePersistent sp = SharePersistent.getInstance();
    private MainNewActivity main;

    /** The Me tab, chosen in the bottom bar of the home screen. */
    private View meTab() {
        main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.onTabSelected(3);
        waitUntil(() -> main.findViewById(R.id.sign) != null);
        return main.findViewById(R.id.user_center);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Activity open(View root, int id, Class<? extends Activity> screen) {
        root.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInOnceADayThenPointsListAndLevel() {
        View me = meTab();
        assertEquals("登录/注册", text(me, R.id.nickname));
        me.findViewById(R.id.avatar).performClick(); // logged out: the header leads to LoginActivity
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.lphonenum, "13800138000");
        type(login, R.id.lpassword, "abc123");
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertEquals("读者小林", text(me, R.id.nickname));
        me.findViewById(R.id.sign).performClick();
        waitUntil(() -> "今日已签到".equals(text(me, R.id.sign_info)));
        assertEquals("5", text(me, R.id.score_count));

        me.findViewById(R.id.sign).performClick(); // the tab knows today's sign-in
        assertEquals("您今日已经签到过了！", ShadowToast.getTextOfLatestToast());
        sp.put(app, "signin", ""); // and the server refuses a second one the same day
        me.findViewById(R.id.sign).performClick();
        toast("今天已经签到过了");
        assertEquals("5", text(me, R.id.score_count));

        Activity points = open(me, R.id.score, UserPointListActivity.class);
        XRecyclerView list = points.findViewById(R.id.point_list);
        waitUntil(() -> list.getAdapter().getItemCount() > 2); // header, the sign-in, footer
        assertEquals("5", ((TextView) points.findViewById(R.id.count_point)).getText().toString());
        points.findViewById(R.id.how).performClick();
        assertEquals(EarnPointInfoActivity.class.getName(),
                shadowOf(points).getNextStartedActivity().getComponent().getClassName());

        Activity level = open(me, R.id.score_role, LevelActivity.class);
        assertEquals("新手上路", ((TextView) level.findViewById(R.id.score_role)).getText().toString());
        assertEquals("累计积分：5", ((TextView) level.findViewById(R.id.level_count_score)).getText().toString());
    }

    @Test
    public void entriesPushCacheUpdateSettingHelpAndData() throws Exception {
        new LoginPresenter(app, new Recorder()).login("13900139000", "writer88"); // a writer has a van column
        waitUntil(() -> "10002".equals(sp.get(app, "user_id")));
        View me = meTab();
        int[] entries = {R.id.my_van, R.id.member, R.id.football_game, R.id.van_ticket};
        Class<?>[] screens = {MyVanDetailActivity.class, MemberActivity.class, TabActivity.class, VanTicketActivity.class};
        for (int k = 0; k < entries.length; k++) {
            me.findViewById(entries[k]).performClick();
            assertEquals(screens[k].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        me.findViewById(R.id.push_message).performClick();
        assertFalse(PushAgent.getInstance(app).isEnabled());
        assertFalse(sp.getBoolean(app, "push_message", true));

        File cached = new File(UmStorage.getCacheDir(UmStorage.CACHE_TYPE_IMAGE), "old.bin");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        me.findViewById(R.id.clear_catch).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        toast("清除成功");
        assertFalse(cached.exists());

        me.findViewById(R.id.check_updata).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新"));
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/uploadfile/version/peldato-1.1.0.apk"));

        Activity setting = open(me, R.id.setting, SettingActivity.class);
        assertFalse(((CompoundButton) setting.findViewById(R.id.push_message)).isChecked());

        Activity help = open(me, R.id.help, HelpActivity.class);
        type(help, R.id.content, "字太小了");
        type(help, R.id.feedback_contact, "13800138000");
        help.findViewById(R.id.done).performClick();
        toast("感谢您的反馈");
        assertEquals("字太小了", PeldatoServer.records("feedback").get(0).getAsJsonObject().get("content").getAsString());

        DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
        WebView web = data.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/data"));
    }
}
