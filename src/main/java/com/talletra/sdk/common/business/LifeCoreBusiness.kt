package com.talletra.sdk.common.business

import android.content.Intent
import android.os.Bundle

/**
 * The activity lifecycle calls that the game's activity forwards to the SDK, and the SDK to each
 * channel middleware that implements them.
 */
interface LifeCoreBusiness {
    fun onCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun onRestart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
