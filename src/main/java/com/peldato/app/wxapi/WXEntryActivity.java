/*
 * Receives WeChat's callback intent, lets VanApplication.api route it to onReq or onResp, and
 * finishes at once in every case. Only SendAuth answers are passed on; other responses and all
 * requests are dropped.
 */
package com.peldato.app.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.peldato.app.VanApplication;

/**
 * WeChat hands its answers to this activity. A SendAuth answer goes to the screen waiting on
 * VanApplication.getHandler() (LoginActivity, UserCenterActivity): what 100 with the code as obj,
 * which they exchange for an access token, or 404 when the sign-in did not succeed.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls back onReq or onResp, and both of them finish this activity.
        VanApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // obtain takes a message from the shared pool, and the looper returns it to the pool
            // after the handler has run.
            Message msg = Message.obtain();
            // A refusal or a cancel carries another code than ERR_OK.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg.what = 100;
                msg.obj = ((SendAuth.Resp) resp).code;
            } else {
                msg.what = 404;
            }
            // Both screens that send SendAuth.Req set this handler in their onCreate.
            VanApplication.getHandler().sendMessage(msg);
        }
        finish();
    }
}
