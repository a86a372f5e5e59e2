/*
 * Writes to android.util.Log only while the static isDebug flag is set; the one-argument e logs
 * under the tag Analytics.
 */
package com.weltazo.tool;

import android.util.Log;

/**
 * The analytics log; silent unless isDebug is set (SDKUtils.debugLogEnable).
 */
public class Logd {
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        // A null msg is logged as the text null.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e("Analytics", msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }
}
