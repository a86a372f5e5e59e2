/*
 * The three outcomes of an exit attempt: cancelled, succeeded or failed.
 */
package com.talletra.sdk.common.innerCall

interface InnerExitCallBack {

    fun exitCancel()
    fun exitSuccess()
    fun exitFail()
}
