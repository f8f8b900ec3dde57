// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener (not served here): the
// outcome of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    /** values: the sign-in answer; Oauth2AccessToken.parseAccessToken reads it. */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
