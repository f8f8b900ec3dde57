// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (not served here):
// the card a share shows: title, description and the shared object (no thumbnail is kept).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The app sets the card's thumbnail; the stand-in keeps none. */
    public void setThumbImage(Bitmap bitmap) {
    }

    public interface IMediaObject {
    }
}
