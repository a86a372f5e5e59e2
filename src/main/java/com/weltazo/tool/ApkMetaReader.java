package com.weltazo.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the channel the APK was packaged for: the application meta-data "CHANNEL".
 */
public class ApkMetaReader {

    /**
     * GamerCenter.DEFAULT_VAULE when the manifest has no such meta-data or it cannot be read.
     */
    public static String readMetaValue(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("CHANNEL");
            if (value != null) return String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GamerCenter.DEFAULT_VAULE;
    }
}
