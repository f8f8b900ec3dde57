// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (not served here): there is no
// analytics service, so page and session times are measured here and written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;
    private static boolean activityDurationTrack = true;
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static final Map<String, Long> sessionStarts = new HashMap<>();

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** When on, onResume/onPause also time each activity as a page of its own. */
    public static void openActivityDurationTrack(boolean track) {
        activityDurationTrack = track;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("scenario " + type);
    }

    public static synchronized void onPageStart(String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            log("page " + pageName + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static synchronized void onResume(Context context) {
        sessionStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
        if (activityDurationTrack) {
            onPageStart(context.getClass().getSimpleName());
        }
    }

    public static synchronized void onPause(Context context) {
        Long start = sessionStarts.remove(context.getClass().getName());
        if (start != null) {
            log("session " + context.getClass().getName() + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
        if (activityDurationTrack) {
            onPageEnd(context.getClass().getSimpleName());
        }
    }

    /** Ends every open page and session before the process goes. */
    public static synchronized void onKillProcess(Context context) {
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Long> e : pageStarts.entrySet()) {
            log("page " + e.getKey() + " " + (now - e.getValue()) + " ms (process killed)");
        }
        for (Map.Entry<String, Long> e : sessionStarts.entrySet()) {
            log("session " + e.getKey() + " " + (now - e.getValue()) + " ms (process killed)");
        }
        pageStarts.clear();
        sessionStarts.clear();
    }

    private static void log(String message) {
        // With debug mode off, this stub drops every record. Umeng analytics sends its statistics
        // to its service whatever the debug setting.
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
