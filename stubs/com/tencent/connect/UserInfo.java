// Stand-in for the Tencent QQ SDK's com.tencent.connect.UserInfo (not served here): the QQ
// profile of the signed-in stand-in account. A token without a valid login gets QQ's
// token-check failure (ret 100016); otherwise the profile comes from System properties:
// peldato.qq.nickname, peldato.qq.gender ("男"/"女"), peldato.qq.figureurl (default: an image on
// the backend replacement's host).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peldato.config.HttpServerConfig;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            if (token.isSessionValid()) {
                answer.put("ret", 0);
                answer.put("nickname", System.getProperty("peldato.qq.nickname", "QQ用户"));
                answer.put("gender", System.getProperty("peldato.qq.gender", "男"));
                answer.put("figureurl_qq_2", System.getProperty("peldato.qq.figureurl",
                        "http://" + HttpServerConfig.host + "/img/qq_avatar.png"));
            } else {
                answer.put("ret", 100016);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }
}
