// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served here) and
// the IWXAPI it makes. There is no WeChat app or server: the stand-in WeChat is always there and
// answers sign-in and shares the way WeChat does, by starting the app's own entry activity
// (<package>.wxapi.WXEntryActivity) with the answer in the Intent, which handleIntent turns back
// into a BaseResp for the activity's IWXAPIEventHandler:
//  - SendAuth.Req: signed in as the stand-in account; SendAuth.Resp with a freshly generated code
//    (the sign-in stand-in endpoints of the backend replacement trade it for a token).
//  - SendMessageToWX.Req: shared (ERR_OK) when the message has something to share, else ERR_COMM.
//  - PayReq: not paid; nothing here pays, and no answer comes (the app has no payment entry).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * appId and checkSignature are dropped in this stub, so no WeChat app is ever verified. The
     * WeChat SDK, when checkSignature is true, checks the installed WeChat app's signature before
     * it talks to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context.getApplicationContext());
    }

    private static class StandInWXAPI implements IWXAPI {
        private static final String EXTRA_ERR_CODE = "wxapi_err_code";
        private static final String EXTRA_CODE = "wxapi_auth_code";

        private final Context context;

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // This stub always answers true. The WeChat SDK reports whether the WeChat app is
            // actually installed on the device.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof PayReq) {
                return true; // not paid: nothing here pays, and the app has no payment entry activity
            }
            Intent answer = new Intent();
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            } else {
                WXMediaMessage message = ((SendMessageToWX.Req) req).message;
                boolean shared = message != null && message.mediaObject != null;
                answer.putExtra(EXTRA_ERR_CODE, shared ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
            }
            answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            if (intent.hasExtra(EXTRA_CODE)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
