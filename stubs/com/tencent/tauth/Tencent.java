// Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent (not served here). There is no QQ
// app or server: login signs in the one stand-in QQ account (openid from the System property
// "peldato.qq.openid") with a freshly generated access token and answers the listener on the main
// thread, as QQ does after its login screen; shareToQQ (QQ and QZone) reports success to the
// listener when the share names a title and a target url, an error otherwise.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;
import com.tencent.open.utils.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /** Lifetime of a login's access token, in seconds (90 days). */
    private static final String EXPIRES_IN = "7776000";

    private final QQToken token = new QQToken();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    /**
     * appId is dropped in this stub. The Tencent SDK uses it to name the app to QQ.
     */
    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", System.getProperty("peldato.qq.openid", "6C1D0F3B9A2E4B7C8D5E0F1A2B3C4D5E"));
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final boolean complete = !TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
                && !TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    JSONObject answer = new JSONObject();
                    try {
                        answer.put("ret", 0);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    listener.onComplete(answer);
                } else {
                    listener.onError(new UiError());
                }
            }
        });
    }

    /**
     * Hands a QQ screen's activity result to listener. The stand-in answers login itself and opens
     * no QQ screen, so no such result ever arrives: this handles nothing and says so.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
