// Working replacement for the billing SDK's com.billing.main.Logs (not served here): its error
// log, which DownSo and HttpUtils write to.
package com.billing.main;

import android.util.Log;

public class Logs {

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
