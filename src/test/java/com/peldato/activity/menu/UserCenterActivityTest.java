/*
 * Exercises the user centre screen end to end against the test server. Each test logs in first,
 * opens the activity into uc, and makes edits through dialogs, pickers and child activities. It
 * then reads the stored user back with server() to check that every edit arrived. Child activities
 * are driven by hand: the test takes the intent the screen just started, builds that activity, and
 * feeds its result back to uc with receiveResult.
 */
package com.peldato.activity.menu;

import static com.peldato.Views.click;
import static com.peldato.Views.dialog;
import static com.peldato.Views.next;
import static com.peldato.Views.text;
import static com.peldato.Views.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.peldato.ServerTest;
import com.peldato.app.R;
import com.peldato.app.wxapi.WXEntryActivity;
import com.peldato.bean.UserBean;
import com.peldato.presenter.UserPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.SharePersistent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends ServerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shared preference store; tests seed keys such as point, province and city before opening the
     * screen, and read user_id and user_avatar_path after.
     */
    private final SharePersistent sp = SharePersistent.getInstance();
    /**
     * Assigned only by open(); click helpers and popup() use it, so open() must run first in each
     * test.
     */
    private UserCenterActivity uc;

    @Before
    public void logIn() {
        login("13800138000", "abc123");
    }

    private UserCenterActivity open() {
        return uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    /** The user as the server now has it (userInfo, through UserPresenter). */
    private UserBean server() {
        // The Recorder acts as the presenter's handler, and next() returns the first message it
        // received. That message's obj is a ModelResult whose bean is user 10001 as currently
        // stored.
        Recorder r = new Recorder();
        new UserPresenter(app, r).getUserPointInfo("10001");
        return (UserBean) ((ModelResult) r.next().obj).getBean();
    }

    /**
     * Casts to AlertDialog, so it only works for dialogs built on AlertDialog.
     */
    private static void positive(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void profileEditsReachTheServer() {
        // Seeding 99 means the wait below can only pass once the screen has replaced the stored
        // value with the server's 0.
        sp.putInt(app, "point", 99);
        open();
        waitUntil(() -> sp.getInt(app, "point", -1) == 0); // points refreshed from userInfo
        click(uc, R.id.nick_name);
        AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nick).getView()).setText("林读者");
        positive(nick);
        waitForToast("昵称修改成功");

        click(uc, R.id.male);
        waitForToast("性别修改成功");

        click(uc, R.id.birthdate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2000, 0, 2) is 2 January 2000, which is the
        // "2000-01-02" checked at the end.
        date.updateDate(2000, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("出生日期修改成功");

        sp.put(app, "province", "广东"); // the picker opens at the stored place, read from city.json
        sp.put(app, "city", "深圳");
        click(uc, R.id.address);
        // The picker is accepted without scrolling, so it commits the place it opened on, the
        // seeded 广东 and 深圳.
        positive(ShadowAlertDialog.getLatestAlertDialog());
        waitForToast("地址修改成功");
        assertEquals("广东深圳", text(uc, R.id.address_info));

        click(uc, R.id.signature);
        // The started intent is kept and reused as the request in receiveResult, so uc treats the
        // result as the answer to its signature request.
        Intent toSignature = next();
        SignatureActivity sig = Robolectric.buildActivity(SignatureActivity.class, toSignature).setup().get();
        type(sig, R.id.content, "读新闻的人");
        click(sig, R.id.done);
        waitUntil(sig::isFinishing);
        // The result data is null, so the signature shown on uc cannot have come through the
        // result intent.
        shadowOf(uc).receiveResult(toSignature, shadowOf(sig).getResultCode(), null);
        assertEquals("读新闻的人", text(uc, R.id.signature_info));

        UserBean u = server();
        // The fields are joined into one string so that a single failure message shows every
        // field; the 0 for sex follows the tap on male.
        assertEquals("林读者 0 2000-01-02 广东深圳 读新闻的人", u.getNickName() + " " + u.getSex() + " "
                + u.getBirthdate() + " " + u.getProvince() + u.getCity() + " " + u.getSignature());
    }

    private View popup(int id) {
        // Tapping the avatar opens a popup window, and the requested button is looked up in the
        // latest popup's content.
        click(uc, R.id.avatar);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Writes a 40x30 JPEG, creating parent folders first, so the screen has a real decodable image
     * at that path.
     */
    private static Uri jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void avatarFromBuiltInAlbumAndCamera() throws Exception {
        // Both permissions are granted up front so the camera and gallery paths run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        // built-in: CartoonActivity
        popup(R.id.cartoon).performClick();
        Intent toCartoon = next();
        CartoonActivity cartoon = Robolectric.buildActivity(CartoonActivity.class, toCartoon).setup().get();
        RecyclerView grid = cartoon.findViewById(R.id.recyclerview);
        // Picking the fourth built-in avatar makes the server record avatar type 0 with that
        // avatar's identifier.
        grid.getChildAt(3).findViewById(R.id.avatar).performClick();
        // Each call to server() is its own request, so this poll queries the server twice.
        waitUntil(() -> server().getAvatarType() == 0 && server().getAvatar().equals("402620140220151403"));
        shadowOf(uc).receiveResult(toCartoon, Activity.RESULT_OK, null);

        // album: pick, then crop over the picked file
        popup(R.id.album).performClick();
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = jpeg(new File(app.getCacheDir(), "picked.jpg"));
        shadowOf(uc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = next();
        // The crop is answered with an empty intent. The upload then makes the avatar type 1, and
        // its URL must also reach user_avatar_path in preferences.
        shadowOf(uc).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil(() -> server().getAvatarType() == 1);
        String albumUrl = server().getAvatar();
        waitUntil(() -> albumUrl.equals(sp.get(app, "user_avatar_path")));

        // camera: shoot into camera_temp.jpg; the shot is decoded, saved to the gallery and cropped
        // into camera_crop_temp.jpg
        popup(R.id.camera).performClick();
        Intent shoot = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // EXTRA_OUTPUT names the file the screen expects the camera to fill, and writing a JPEG
        // there plays the camera's part.
        jpeg(new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(uc).receiveResult(shoot, Activity.RESULT_OK, null);
        Intent cropShot = next();
        // The crop request names its own output file as well, and that is where the cropped image
        // is read from.
        jpeg(new File(((Uri) cropShot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(uc).receiveResult(cropShot, Activity.RESULT_OK, new Intent());
        // The test ends once the server's avatar differs from the album URL, which shows that a
        // second upload replaced it.
        waitUntil(() -> !albumUrl.equals(server().getAvatar()));
    }

    @Test
    public void bindThirdPartyAccountsThenLogOut() {
        open();
        // Each row pairs a binding button with the text view that must turn to 已绑定.
        int[][] rows = {{R.id.binding_qq, R.id.qq_info}, {R.id.binding_sina, R.id.sina_info}, {R.id.binding_wechat, R.id.wechat_info}};
        for (int[] row : rows) {
            click(uc, row[0]);
            // The WeChat binding completes through WXEntryActivity, so the test builds it from the
            // intent the click started.
            if (row[0] == R.id.binding_wechat) Robolectric.buildActivity(WXEntryActivity.class, next()).setup();
            waitUntil(() -> "已绑定".equals(text(uc, row[1])));
        }
        UserBean u = server();
        assertTrue(u.isBindingQQ() && u.isBindingSina() && u.isBindingWeiXin());

        click(uc, R.id.logout);
        // Confirming logout must finish the screen and leave user_id empty in preferences.
        text(dialog(), "确认退出").performClick();
        assertTrue(uc.isFinishing());
        assertEquals("", sp.get(app, "user_id"));
    }
}
