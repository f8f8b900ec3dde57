// Stand-in for the Tencent QQ SDK's com.tencent.open.utils.Global (not served here): the app
// context the SDK was created with (Tencent.createInstance sets it).
package com.tencent.open.utils;

import android.content.Context;

public class Global {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
