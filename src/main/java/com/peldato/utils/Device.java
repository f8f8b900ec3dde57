/*
 * Reads device identity, network state, hardware names and memory from Android system services and
 * Build constants. The id falls back to Installation.id, so getIMEI never returns null or an empty
 * string unless that fallback fails. Network helpers share getActiveNetwork and treat a missing
 * ConnectivityManager the same as no network.
 */
package com.peldato.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class Device {

    /**
     * The phone's IMEI. Where the system gives none (no telephony, or Android 10+ refuses it to
     * apps) the persistent installation id stands in, so requests still carry one id per device.
     */
    public static String getIMEI(Context context) {
        // Stays null when there is no telephony service, so the fallback below takes over.
        String imei = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // Without READ_PHONE_STATE permission, or where the platform withholds the id,
                // this throws SecurityException, which is treated the same as no id.
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                imei = null;
            }
        }
        // An empty id counts as missing too; the fallback is stable across restarts because
        // Installation persists it in a file.
        if (imei == null || imei.length() == 0) {
            imei = Installation.id(context);
        }
        return imei;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * An active network is connected.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network can be active but not yet connected, so both checks are needed.
        return info != null && info.isConnected();
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), "" when there is none.
     */
    public static String getConnectTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Returns "" instead of null, so callers can concatenate or compare it without a null
        // check.
        return info == null ? "" : info.getTypeName();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is missing and also when no network is active; both
        // callers treat the two cases the same.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    /**
     * The Android API level.
     */
    public static int getSysVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Available memory in bytes.
     */
    public static long getFreeMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills the MemoryInfo passed in and returns nothing, so the value is read from info
        // afterwards.
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
