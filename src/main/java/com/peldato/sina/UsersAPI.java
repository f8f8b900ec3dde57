/*
 * show builds the request URL, fetches it on a new thread and posts the outcome to a Handler on
 * the main looper, so the listener never runs on the fetching thread. Only HTTP 200 counts as
 * success. Any other status, or an I/O failure, goes to onWeiboException.
 */
package com.peldato.sina;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peldato.config.HttpServerConfig;
import com.peldato.utils.IOUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Weibo users API: show(uid) reads a user's profile with the signed-in user's token. The
 * request runs on its own thread; the reply text reaches the listener on the main thread
 * (onComplete, or onWeiboException with the error reply as message). The host is the setting in
 * HttpServerConfig.
 */
public class UsersAPI {

    private Oauth2AccessToken mAccessToken;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the token goes into the request; the context and app key are not needed for it.
     */
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.mAccessToken = accessToken;
    }

    public void show(long uid, final RequestListener listener) {
        final String url = "http://" + HttpServerConfig.host + "/2/users/show.json?uid=" + uid
                + "&access_token=" + mAccessToken.getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply;
                boolean ok;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    ok = code == HttpURLConnection.HTTP_OK;
                    // A non-200 reply is read from the error stream, so the server's error body
                    // (such as an object ErrorInfo can parse) reaches the listener.
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    // When there is no body stream, the status code alone becomes the text, for
                    // example "500".
                    reply = in == null ? "" + code : new String(IOUtils.toByteArray(in), "UTF-8");
                    conn.disconnect();
                } catch (IOException e) {
                    ok = false;
                    // e.toString gives the exception class and message, which is not JSON, so
                    // ErrorInfo.parse keeps it whole as the error.
                    reply = e.toString();
                }
                // The values are copied into final locals because the posted Runnable can capture
                // only effectively final variables.
                final boolean success = ok;
                final String text = reply;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onComplete(text);
                        } else {
                            listener.onWeiboException(new WeiboException(text));
                        }
                    }
                });
            }
        }).start();
    }
}
