// Working replacement for the support library's android.support.v8.renderscript.RenderScript
// (renderscript support mode is not served here), as far as glide-transformations'
// BlurTransformation uses it: a context the blur runs in, done in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context ctx) {
        // ctx is ignored; the library builds its context from it.
        return new RenderScript();
    }

    /** Nothing is held outside the Java heap, so there is nothing to release. */
    public void destroy() {
    }
}
