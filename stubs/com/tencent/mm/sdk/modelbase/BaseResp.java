// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not served here):
// WeChat's answer to a request, which IWXAPI.handleIntent hands to the app's entry activity.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }
}
