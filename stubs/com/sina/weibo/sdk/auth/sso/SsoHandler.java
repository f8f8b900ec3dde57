// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (not served here). There is
// no Weibo app or server: authorizeWeb signs in the one stand-in Weibo account (uid from the
// System property "peldato.weibo.uid") with a freshly generated access token and answers the
// listener on the main thread, as Weibo's sign-in page does. The users API of the backend
// replacement's sign-in stand-in serves that account's profile.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    /** Lifetime of a sign-in's access token, in seconds (30 days). */
    private static final String EXPIRES_IN = "2592000";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorizeWeb(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", System.getProperty("peldato.weibo.uid", "5810023456"));
        values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * Hands the Weibo app's sign-in result to the listener. authorizeWeb answers by itself and
     * opens no Weibo screen, so no such result arrives and there is nothing to hand on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
