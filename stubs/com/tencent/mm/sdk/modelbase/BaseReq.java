// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served here): a
// request the app sends to WeChat through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Set by the app to tell its requests apart. */
    public String transaction;
}
