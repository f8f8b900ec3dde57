// Stand-in for the Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (not served here): a
// failed Weibo call; the message is Weibo's error text.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
