// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler (not served here): the
// activity that shares to Weibo receives the outcome through Response.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
