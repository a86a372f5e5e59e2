/*
 * Gathers device, network, app and clock facts for the analytics records as static helpers. Most
 * of them catch their own errors and fall back to "", "NONE", 0 or GamerCenter.DEFAULT_VAULE
 * instead of throwing. The only state held here is the cached device id, filled by getIMEI on its
 * first successful read. getOffsetTime depends on ServerConfig.timestamp, and readFromAssets
 * returns text only once GamerCenter.appContext is set.
 */
package com.weltazo.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weltazo.constant.ServerConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.UUID;

/**
 * Device, app and clock facts for the analytics records.
 */
public class DeviceUtil {
    /**
     * Stays null until a non-empty id is found, so a failed read is retried on the next call.
     */
    private static String deviceId;

    /**
     * The local clock corrected by the server offset that GamerCenter's init request keeps.
     */
    public static long getOffsetTime() {
        // For example, a local clock of 1,000,000 with an offset of -2,000 gives 998,000.
        return System.currentTimeMillis() + ServerConfig.timestamp;
    }

    /**
     * The id set through Gamer.setDeviceID, else ANDROID_ID, else a random id kept in the app's
     * preferences, so it stays the same across runs.
     */
    public static String getIMEI(Context context) {
        // This is checked before the cache, so an id set through setDeviceID takes effect even
        // after deviceId has been cached.
        if (!TextUtils.isEmpty(Gamer.deviceId)) return Gamer.deviceId;
        if (deviceId == null) {
            String id = null;
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The preferences are read only when ANDROID_ID is null or empty. A new random id
                // is the UUID with its four dashes removed, which leaves 32 hex characters.
                if (TextUtils.isEmpty(id)) {
                    SharedPreferences sp = context.getSharedPreferences("xz_device", Context.MODE_PRIVATE);
                    id = sp.getString("device_id", null);
                    if (id == null) {
                        id = UUID.randomUUID().toString().replace("-", "");
                        sp.edit().putString("device_id", id).apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fallback is not cached, so DEFAULT_VAULE is returned on failure and the lookup
            // runs again on the next call.
            if (TextUtils.isEmpty(id)) return GamerCenter.DEFAULT_VAULE;
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" without one.
     */
    public static String getPhoneIp() {
        try {
            // Interfaces are walked in the order the platform lists them, and the first IPv4
            // address wins; IPv6 addresses are skipped. If getNetworkInterfaces returns null,
            // Collections.list throws, and the catch leads to "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The text of an asset of the SDK's context, "" when it cannot be read.
     */
    public static String readFromAssets(String fileName) {
        StringBuilder sb = new StringBuilder();
        // Try-with-resources closes the reader. Every line, including the last, gets a trailing
        // '\n', so a file "a\nb" comes back as "a\nb\n". A failure partway through returns the
        // lines read so far.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(GamerCenter.appContext.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) sb.append(line).append('\n');
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and that case gives a
        // height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The SIM's operator name, DEFAULT_VAULE without a SIM or when it cannot be read.
     */
    public static String getSIMResolution(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            if (!TextUtils.isEmpty(name)) return name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GamerCenter.DEFAULT_VAULE;
    }

    /**
     * Each character is drawn from 62 letters and digits. A length of 0 gives "", and a negative
     * length throws from the StringBuilder constructor.
     */
    public static String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", another connection's type name, or "NONE".
     */
    public static String getPhoneNetWork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return "NONE";
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
            // Connections that are neither Wi-Fi nor mobile, such as Ethernet, return the
            // platform's type name unchanged.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) return info.getTypeName();
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    // Any mobile subtype not listed above, including unknown ones, counts as "3G".
                    return "3G";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "NONE";
        }
    }

    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** The user's font scale, 1.0 by default. */
    public static float getFontSize(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return GamerCenter.DEFAULT_VAULE;
        }
    }

    /**
     * Greatest common divisor; 1 for (0, 0), so dividing by it is always safe.
     */
    public static int gcd(int a, int b) {
        // This is Euclid's algorithm: gcd(12, 18) steps (12,18)→(18,12)→(12,6)→(6,0) and returns
        // 6. Java's % keeps the sign of the dividend, so gcd(4, -6) ends at (-2,0) and the sign is
        // dropped afterwards, giving 2.
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a == 0 ? 1 : Math.abs(a);
    }

    /**
     * Milliseconds of a "yyyy.MM.dd HH:mm:ss" local time, 0 if it cannot be parsed.
     */
    public static long dateToStamp(String date) {
        try {
            // A new formatter is built on each call, using the default time zone and locale. It is
            // lenient, so an out-of-range field such as hour 25 rolls over instead of failing. A
            // null or non-matching date throws, and the catch returns 0.
            return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
