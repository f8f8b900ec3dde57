// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served here) and
// the IWXAPI it makes. There is no WeChat app or server: the stand-in WeChat is always there and
// answers each request the way WeChat does, by starting the app's own entry activity
// (<package>.wxapi.WXEntryActivity for sign-in and shares, <package>.wxapi.WXPayEntryActivity for
// payments, when the app declares it) with the answer in the Intent, which handleIntent turns back
// into a BaseResp for the activity's IWXAPIEventHandler:
//  - SendAuth.Req: signed in as the stand-in account; SendAuth.Resp with a freshly generated code
//    (the sign-in stand-in endpoints of the backend replacement trade it for a token) and the
//    request's state.
//  - SendMessageToWX.Req: shared (ERR_OK) when the message has something to share, else ERR_COMM.
//  - PayReq: not paid (ERR_USER_CANCEL); nothing here pays.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context.getApplicationContext());
    }

    private static class StandInWXAPI implements IWXAPI {
        private static final String EXTRA_COMMAND = "wxapi_command";
        private static final String EXTRA_ERR_CODE = "wxapi_err_code";
        private static final String EXTRA_ERR_STR = "wxapi_err_str";
        private static final String EXTRA_TRANSACTION = "wxapi_transaction";
        private static final String EXTRA_CODE = "wxapi_auth_code";
        private static final String EXTRA_STATE = "wxapi_auth_state";
        private static final String EXTRA_PREPAY_ID = "wxapi_prepay_id";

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
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent answer = new Intent();
            answer.putExtra(EXTRA_COMMAND, req.getType());
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                boolean shared = share.message != null && share.message.mediaObject != null;
                answer.putExtra(EXTRA_ERR_CODE, shared ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
                answer.putExtra(EXTRA_ERR_STR, shared ? null : "nothing to share");
            } else if (req instanceof PayReq) {
                entry = ".wxapi.WXPayEntryActivity";
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_ERR_STR, "not paid");
                answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            }
            answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(answer, 0) != null) {
                context.startActivity(answer);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
