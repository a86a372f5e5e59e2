/*
 * Game activity that passes Android lifecycle events (create, new intent, start, resume, pause,
 * destroy, activity result) to the DSChannelManager singleton, each after the superclass has
 * handled it, and supplies a UnionPlatform as the SDK bridge. onRestart is not forwarded and only
 * calls super.
 */
package com.game.main;

import android.content.Intent;
import android.os.Bundle;

import com.talletra.sdk.common.core.DSChannelManager;

public class BaseMainActivity extends GameActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarded after super.onCreate, which has already run createPlatform, so the platform
        // exists before the manager sees the create event.
        DSChannelManager.Companion.getInstance().onCreate(savedInstanceState);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DSChannelManager.Companion.getInstance().onNewIntent(intent);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        DSChannelManager.Companion.getInstance().onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
        DSChannelManager.Companion.getInstance().onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        DSChannelManager.Companion.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DSChannelManager.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DSChannelManager.Companion.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public SDKPlatform createPlatform() {
        // Called from GameActivity.onCreate; init stores this activity and the Unity object name
        // "SDKMain" that sendMsg targets.
        return new UnionPlatform().init(this, objectName);
    }

}
