package com.game.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talletra.sdk.common.core.DSChannelManager;

import org.json.JSONObject;

/**
 * The platform of this SDK's "union" channel: Unity's calls go to DSChannelManager with the union
 * channel type, and the results come back to the game object through SDKPlatform's callbacks.
 */
public class UnionPlatform extends SDKPlatform {
    /** Manifest meta-data that holds the channel app id. */
    public static final String APP_ID_KEY = "CHANNEL_APP_ID";

    public UnionPlatform() {
        channelType = UnionChannelType.UNION;
    }

    @Override
    public void doInit() {
        super.doInit();
        String appId = "";
        try {
            ApplicationInfo info = mActivity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) appId = info.metaData.getString(APP_ID_KEY, "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no app id", e);
        }
        DSChannelManager.Companion.getInstance().channelInit(mActivity, appId, null, UnionChannelType.UNION);
    }

    @Override
    public void SDKLogin() {
        doLogin("");
    }

    @Override
    public void doPay(String amount, String orderNo, String userId, String callbackUrl, String productName,
                      String productId, String roleName, JSONObject jo) {
        ChannelPay(GetComPayParams(amount, orderNo, callbackUrl, productName, productId, channelName));
    }

    @Override
    public void doExtensionFunc(String funcName, String param) {
        String result = DSChannelManager.Companion.getInstance().channelOperation(funcName, param);
        OnchannelOperationCallback().invoke(funcName, result);
    }

    @Override
    public void showUserCenter(String msg) {
        doExtensionFunc("showUserCenter", msg);
    }
}
