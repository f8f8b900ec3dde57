// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK (not served here) and
// the IWeiboShareAPI it makes. There is no Weibo app: a share succeeds (ERR_OK) when the message
// carries a web page or a picture, else fails (ERR_FAIL), and the outcome comes back the way Weibo
// sends it, as a new intent to the sharing activity (started single-top, so it arrives in
// onNewIntent), where handleWeiboResponse hands it to the activity's IWeiboHandler.Response.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    /**
     * context and appKey are ignored here. The Weibo SDK keeps the app key to name the app to
     * Weibo.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInWeiboShareAPI();
    }

    private static class StandInWeiboShareAPI implements IWeiboShareAPI {
        private static final String EXTRA_ERR_CODE = "weibo_share_err_code";

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            WeiboMultiMessage message = request.multiMessage;
            boolean shared = message != null
                    && (message.mediaObject != null && message.mediaObject.actionUrl != null
                    || message.imageObject != null && message.imageObject.imageData != null);
            Intent answer = new Intent(activity, activity.getClass());
            answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            answer.putExtra(EXTRA_ERR_CODE, shared ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_FAIL);
            activity.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            handler.onResponse(response);
            return true;
        }
    }
}
