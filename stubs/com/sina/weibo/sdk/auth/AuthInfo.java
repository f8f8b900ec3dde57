// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (not served here): the app key,
// redirect url and scope a Weibo sign-in asks with. The stand-in sign-in (SsoHandler) signs in its
// one account whatever they say.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
