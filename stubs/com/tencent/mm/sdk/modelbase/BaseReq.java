// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served here): a
// request the app sends to WeChat through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Set by the app; the response carries it back. */
    public String transaction;

    /** One of ConstantsAPI's COMMAND_* values. */
    public abstract int getType();
}
