// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.TextObject (not served here): the text part
// of a Weibo share (the app creates one and puts nothing in it).
package com.sina.weibo.sdk.api;

/**
 * This stub carries no text, unlike the Weibo SDK's TextObject, which has a text field for the
 * share.
 */
public class TextObject {
}
