// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (not served here): the web
// page card of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    /** The app sets the card's thumbnail; the stand-in keeps none. */
    public void setThumbImage(Bitmap bitmap) {
    }
}
