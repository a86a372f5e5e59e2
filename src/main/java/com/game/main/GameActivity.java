/*
 * Unity player activity that owns one SDKPlatform, built by the subclass in onCreate. Its
 * string-taking methods pass game requests (login, pay, user info, extension functions, user
 * center, exit) on to that platform, and activity and permission results follow the same path.
 * Every forwarding method dereferences platform, so calls must come after onCreate has run
 * createPlatform.
 */
package com.game.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public abstract class GameActivity extends UnityPlayerActivity {
    public static String TAG = "GameActivity";
    /**
     * Null until onCreate assigns the result of createPlatform.
     */
    public  SDKPlatform platform;

    /**
     * Unity game object name handed to createPlatform, used as the receiver of every message the
     * platform sends to Unity.
     */
    protected static final String objectName = "SDKMain";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after the Unity player activity is created; the subclass decides the concrete
        // platform and initializes it.
        this.platform = createPlatform();
    }

    /**
     * Subclass hook that must return an initialized platform.
     */
    public abstract SDKPlatform createPlatform();

    private void doSDKInit(String msg) {
        Log.e(TAG, "GameActivity doSDKInit calling....");
        // Platform init is posted to the UI thread; msg is ignored.
        this.runOnUiThread(() -> this.platform.doInit());
    }

    public void doLogin(String msg) {
        this.platform.SDKLogin();
    }

    /**
     * Passes the game's login result to platform.loginSuccess, which is a no-op unless a subclass
     * overrides it.
     */
    public void doLoginSuccess(String userId, String timeStamp, String signature){
        this.platform.loginSuccess(userId, timeStamp, signature);
    }

    public void doPay(String jsonData){
        this.platform.doPay(jsonData);
    }


    public void doReportUserInfo(String userInfo) {
        this.platform.doReportUserInfo(userInfo);
    }

    public void doExtensionFunc(String funcName, String param){
        this.platform.doExtensionFunc(funcName, param);
    }

    public void showUserCenter(String msg){
        this.platform.showUserCenter(msg);
    }

    /**
     * Returns the channel this SDK runs on (SDKPlatform.channelName); msg is ignored.
     */
    public String getchannelName(String msg) {
        return SDKPlatform.channelName;
    }

    protected void doExit(String msg) {
        Log.e(TAG, "doExit calling..");
        // The incoming msg is not passed on; the platform always receives an empty string.
        this.platform.doExit("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
