// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI (not served here); see
// WeiboShareSDK for how the stand-in answers.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Hands the share outcome an intent carries to handler; false if it carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
