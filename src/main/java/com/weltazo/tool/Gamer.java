package com.weltazo.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;

/**
 * Entry point of the analytics SDK: builds the GamerCenter and forwards the host activity's
 * lifecycle to it.
 */
public class Gamer {
    public static GamerCenter gamerCenter;
    public static String gameAppId;
    /** Sub-channel given to init, null without one; every stored record carries it. */
    public static String subChannelId;
    /** Device id set by the game; DeviceUtil.getIMEI prefers it. */
    static String deviceId;

    public static GamerCenter init(Activity activity, String appId, String channelId, String appKey, String appSecret, XZLoginCallBack callBack) {
        return init(activity, appId, channelId, null, appKey, appSecret, callBack);
    }

    /**
     * The app id and sub-channel are kept before the GamerCenter is built, because its first
     * record reads them.
     */
    public static GamerCenter init(Activity activity, String appId, String channelId, String subChannelId, String appKey, String appSecret, XZLoginCallBack callBack) {
        gameAppId = appId;
        Gamer.subChannelId = subChannelId;
        gamerCenter = new GamerCenter(activity, channelId, appKey, appSecret, callBack);
        return gamerCenter;
    }

    public static void setDeviceID(String id) {
        deviceId = id;
    }

    public static void onResume() {
        if (gamerCenter != null) gamerCenter.onResume();
    }

    /** Records the online time since the last onResume. */
    public static void onPause() {
        if (gamerCenter != null) gamerCenter.onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LocationManager.onPermissionResult(requestCode);
    }

    /**
     * The base public data of the device and game, as JSON text (keys as in an upload batch).
     */
    public static String commonData(Activity activity, String account, String channelId, String gameId, String ip) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        JSONObject object = new JSONObject();
        object.put("appId", gameId);
        object.put("platform", 1);
        object.put("channel", channelId);
        object.put("subChannel", subChannelId);
        object.put("apkChannel", ApkMetaReader.readMetaValue(activity));
        object.put("appVersion", DeviceUtil.getAppVersion(activity));
        object.put("sdkVersion", "1.0.6");
        object.put("accountId", account);
        object.put("deviceId", DeviceUtil.getIMEI(activity));
        object.put("ip", ip);
        object.put("country", LocationManager.DefaultCountryCode);
        object.put("model", DeviceUtil.getPhoneManufacturer());
        object.put("brand", DeviceUtil.getPhoneBrand());
        object.put("network", DeviceUtil.getPhoneNetWork(activity));
        object.put("operator", DeviceUtil.getSIMResolution(activity));
        object.put("width", metrics.widthPixels);
        object.put("height", metrics.heightPixels);
        object.put("ts", DeviceUtil.getOffsetTime());
        return object.toJSONString();
    }
}
