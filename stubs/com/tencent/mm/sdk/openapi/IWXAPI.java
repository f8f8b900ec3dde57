// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (not served here); see
// WXAPIFactory for how the stand-in answers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Hands the WeChat answer an entry activity was started with to handler; false if none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
