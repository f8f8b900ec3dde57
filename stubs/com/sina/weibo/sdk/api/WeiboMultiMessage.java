// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (not served here): what a
// Weibo share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
