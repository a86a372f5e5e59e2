/*
 * Logs a throwable's full stack trace at error level under CHANNEL_TAG.
 */
package com.talletra.sdk.common.util

import android.util.Log

object LogUtil {
    fun printException(e: Throwable) {
        Log.e("CHANNEL_TAG", Log.getStackTraceString(e))
    }
}
