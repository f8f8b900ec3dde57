/*
 * Covers LoginActivity and the screens it starts: the phone login form, registration and password
 * reset through CaptchaActivity and RegistActivity, and third-party sign-in, which binds a phone
 * the first time. Results are passed back by hand: each finished activity's result code and intent
 * are fed to the activity that started it with receiveResult, along the chain RegistActivity to
 * CaptchaActivity to LoginActivity. SharePersistent holds the shared state, the tests assert on
 * the profile keys login writes there, and LoginTool.setLogout clears the session between
 * sign-ins. The toRegist field carries the intent from captcha to regist, so captcha must run
 * first.
 */
package com.peldato.activity.menu;

import static com.peldato.Views.click;
import static com.peldato.Views.next;
import static com.peldato.Views.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.app.wxapi.WXEntryActivity;
import com.peldato.server.PeldatoServer;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharePersistent sp = SharePersistent.getInstance();

    /** LoginActivity's form: each check answers with its own toast before anything is sent; the server refuses a wrong password. */
    @Test
    public void phoneLoginChecksTheFormThenStoresTheProfileTheScreensRead() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds a phone, a password and the expected toast; the rows run in order, each
        // correcting one field of the previous row and breaking the next rule, so the phone field
        // is left holding a valid number afterwards.
        String[][] refused = {{"", "abc123", "请输手机号"}, {"1380013800", "abc123", "手机号码错误"},
                {"13800138000", "", "请输入密码"}, {"13800138000", "ab c", "密码格式不正确"}};
        for (String[] r : refused) {
            type(login, R.id.lphonenum, r[0]);
            type(login, R.id.lpassword, r[1]);
            click(login, R.id.login);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // offline, the login fails once: no empty answer follows the failure
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // Removing the active network makes the request fail; the previous info is kept so it can
        // be restored.
        shadowOf(net).setActiveNetworkInfo(null);
        type(login, R.id.lpassword, "abc123");
        click(login, R.id.login);
        waitForToast("请求失败");
        shadowOf(net).setActiveNetworkInfo(online);
        type(login, R.id.lpassword, "wrong99");
        click(login, R.id.login);
        waitForToast("密码错误");
        // A refusal from the server must show only its own message, not the empty-result toast as
        // well.
        assertFalse(ShadowToast.showedToast("返回结果为空"));
        // A failed login stores no user id.
        assertEquals("", sp.get(app, "user_id"));
        type(login, R.id.lpassword, "abc123");
        click(login, R.id.login);
        waitUntil(login::isFinishing);
        // A phone login finishes with 2005; registration and binding finish with 2006 and a
        // returning third-party sign-in with 2004, as the other tests assert.
        assertEquals(2005, shadowOf(login).getResultCode());
        // the keys the Me tab, UserCenterActivity and the other screens read
        String[][] stored = {{"user_id", "10001"}, {"user_last_account", "13800138000"}, {"user_nickname", "读者小林"},
                {"user_birthday", "1990-05-01"}, {"province", "北京"}, {"city", "北京"}, {"user_signature", "每天读点新闻"},
                {"scoreRole", "新手上路"}, {"user_avatar_id", "402620140220151401"}};
        // The key is the assertion message, so a failure names the key that was wrong.
        for (String[] k : stored) assertEquals(k[0], k[1], sp.get(app, k[0]));
        // These keys are stored as int or boolean and read with the typed getters; each default
        // differs from the expected value, so a missing key fails.
        assertEquals(1, sp.getInt(app, "user_sex", -1));
        assertEquals(0, sp.getInt(app, "user_avatar_type", 99));
        assertTrue(sp.getBoolean(app, "binging_phone", false));
    }

    private Intent toRegist;

    /** Passes CaptchaActivity for phone: a wrong code is refused, the right one opens RegistActivity. */
    private Activity captcha(Intent toCaptcha, String phone) {
        Activity c = Robolectric.buildActivity(CaptchaActivity.class, toCaptcha).setup().get();
        type(c, R.id.et_write_phone, phone);
        click(c, R.id.validate);
        waitUntil(() -> PeldatoServer.lastCaptcha(phone) != null);
        String code = PeldatoServer.lastCaptcha(phone);
        // Picks a wrong code that surely differs from the real one: 111111 if the server issued
        // 000000, otherwise 000000.
        type(c, R.id.et_write_captcha, code.equals("000000") ? "111111" : "000000");
        click(c, R.id.done);
        waitForToast("验证码错误");
        // A wrong code must not start any activity; peek leaves the queue untouched for the next
        // step.
        assertNull(shadowOf(c).peekNextStartedActivity());
        type(c, R.id.et_write_captcha, code);
        click(c, R.id.done);
        // Kept in toRegist so regist can build RegistActivity from the same intent.
        toRegist = next();
        assertEquals(RegistActivity.class.getName(), toRegist.getComponent().getClassName());
        assertEquals(phone, toRegist.getStringExtra("phone"));
        return c;
    }

    /** RegistActivity's answer handed back through CaptchaActivity to LoginActivity. */
    private void regist(LoginActivity login, Intent toCaptcha, Activity captcha, String nickname, String password) {
        Activity r = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
        type(r, R.id.regist_nickname, nickname);
        type(r, R.id.regist_password, password);
        click(r, R.id.done);
        waitUntil(r::isFinishing);
        // RegistActivity's result goes to CaptchaActivity, which must finish and pass on a result
        // of its own; that result then reaches LoginActivity against the original captcha intent.
        shadowOf(captcha).receiveResult(toRegist, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertTrue(captcha.isFinishing());
        shadowOf(login).receiveResult(toCaptcha, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
    }

    @Test
    public void registerThroughCaptchaLogsTheNewUserIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register);
        Intent toCaptcha = next();
        // Type 0 marks registration; a lost password uses 4 and the third-party sources 1 to 3.
        assertEquals(0, toCaptcha.getIntExtra("type", -1));
        regist(login, toCaptcha, captcha(toCaptcha, "13700137000"), "新读者", "secret7");
        assertEquals("新读者", sp.get(app, "user_nickname"));
        assertEquals("13700137000", sp.get(app, "phone"));
        assertFalse(sp.get(app, "user_id").isEmpty());
        assertEquals(2006, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAndTheAccountFilledIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.lost_password);
        Intent toCaptcha = next();
        assertEquals(4, toCaptcha.getIntExtra("type", -1));
        regist(login, toCaptcha, captcha(toCaptcha, "13800138000"), "", "newpass1");
        // After a reset LoginActivity stays open with the phone number filled in, ready for the
        // new password.
        assertFalse(login.isFinishing());
        assertEquals("13800138000", ((TextView) login.findViewById(R.id.lphonenum)).getText().toString());
        type(login, R.id.lpassword, "newpass1");
        click(login, R.id.login);
        waitUntil(login::isFinishing);
        assertEquals("10001", sp.get(app, "user_id"));
    }

    /** Taps a third-party button; WeChat answers through the app's own WXEntryActivity. */
    private LoginActivity thirdParty(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, button);
        // Only WeChat answers through an activity: its intent is replayed into WXEntryActivity,
        // whose setup delivers the answer to the login.
        if (button == R.id.login_weixin) {
            Intent wx = next();
            assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
            Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        }
        return login;
    }

    /** A new QQ / Weibo / WeChat account binds a phone through CaptchaActivity; the next sign-in is done at once. */
    @Test
    public void thirdPartyLoginBindsAPhoneForANewAccount() {
        int[] buttons = {R.id.login_qq, R.id.login_sina, R.id.login_weixin}, sources = {2, 3, 1};
        String[] names = {"QQ用户", "微博读者", "微信读者"}; // the stand-in accounts: male, female, male
        int[] sexes = {0, 1, 0}; // as UserCenterActivity and the Me tab read user_sex
        for (int k = 0; k < 3; k++) {
            // Logging out first makes each round a fresh sign-in for that source.
            LoginTool.setLogout(app);
            LoginActivity login = thirdParty(buttons[k]);
            Intent toCaptcha = next();
            assertEquals(CaptchaActivity.class.getName(), toCaptcha.getComponent().getClassName());
            assertEquals(sources[k], toCaptcha.getIntExtra("type", -1));
            // The captcha screen receives a non-empty token from the third-party answer, while
            // nothing is stored as logged in yet.
            assertFalse(toCaptcha.getStringExtra("token").isEmpty());
            assertEquals("", sp.get(app, "user_id"));
            // Each round uses a different phone, so each binding creates its own account.
            String phone = "1360013600" + k;
            regist(login, toCaptcha, captcha(toCaptcha, phone), "", "bind123");
            assertEquals(2006, shadowOf(login).getResultCode());
            assertEquals(phone, sp.get(app, "phone"));
            assertEquals(names[k], sp.get(app, "user_nickname"));
            // Nickname and sex come from the third-party profile, since the form's nickname was
            // left empty.
            assertEquals(sexes[k], sp.getInt(app, "user_sex", -1));
            String userId = sp.get(app, "user_id");

            LoginTool.setLogout(app);
            LoginActivity again = thirdParty(buttons[k]);
            // The second sign-in with the same source finishes at once with 2004 and the same user
            // id, with no captcha step.
            waitUntil(again::isFinishing);
            assertEquals(2004, shadowOf(again).getResultCode());
            assertEquals(userId, sp.get(app, "user_id"));
        }
    }
}
