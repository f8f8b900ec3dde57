/*
 * Drives the forum screen's web page bridge the way page script would: the WebView loads the forum
 * address and exposes an object named callAndroid, whose methods the test calls directly. Login
 * goes out to LoginActivity for a result, after which the page receives the stored user id through
 * a loadUrl of a script call. A photo upload runs through a popup, an album pick, an upload to the
 * test server and a showpic call back into the page. The shadow activity records started intents
 * and feeds results back, so the order start, store, receiveResult matters.
 */
package com.peldato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.peldato.ServerTest;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.app.R;
import com.peldato.config.HttpServerConfig;
import com.peldato.utils.SharePersistent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ForumActivityTest extends ServerTest {

    @Test
    public void forumPageBridgeLogsInAndUploadsAPhoto() throws Exception {
        ForumActivity a = Robolectric.buildActivity(ForumActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        // The page must have loaded the forum address from HttpServerConfig before the bridge is
        // used.
        assertEquals(HttpServerConfig.forum, web.getLastLoadedUrl());
        // Taken from the shadow by the name the page script uses. The cast fails if the activity
        // registers another type under that name.
        ForumActivity.JavaScriptinterface bridge = (ForumActivity.JavaScriptinterface) web.getJavascriptInterface("callAndroid");

        bridge.showToast("登录成功");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // login from the page: LoginActivity, then the page is told who logged in
        bridge.login(HttpServerConfig.forum);
        Intent login = sa.getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user id must be stored before the result arrives, because the page is then told
        // exactly this stored value.
        SharePersistent.getInstance().put(a, "user_id", "10001");
        // The result is delivered with code 2006 and no data, after which the page must receive
        // loginSet with the stored id.
        sa.receiveResult(login, 2006, null);
        assertEquals("javascript:loginSet('10001')", web.getLastLoadedUrl());

        // photo upload from the page: album pick, upload (addImage), then showpic(url) of the stored image
        File pic = new File(a.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A real 40x30 JPEG file, so whatever reads the picked file can decode it. The quality
            // value only affects its size.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Storage is granted up front, so the upload does not stop at a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Executors.newSingleThreadExecutor().submit(bridge::showView).get(); // pages call the bridge off the UI thread
        // The bridge was called off the main thread, so the looper is idled before the popup is
        // looked up.
        ShadowLooper.idleMainLooper();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.upload_album).performClick();
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent()); // a pick that names no picture uploads nothing
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // The upload and the reply run asynchronously, so the test waits for the page call instead
        // of asserting at once.
        waitUntil(() -> web.getLastLoadedUrl().startsWith("javascript:showpic('"));
        // Strips the javascript:showpic('...') wrapper and keeps the quoted URL.
        String url = web.getLastLoadedUrl().replaceAll("^javascript:showpic\\('(.*)'\\)$", "$1");
        assertTrue(url.startsWith("http://" + HttpServerConfig.host + "/upload/"));
        // Every JPEG stream starts with the byte 0xff, so this shows the stored file is an image
        // rather than an error page.
        assertEquals((byte) 0xff, fetch(url)[0]); // the JPEG the page sent
    }
}
