// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (not served here): the
// outcome of a Weibo share (errCode is a WBConstants.ErrorCode).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
