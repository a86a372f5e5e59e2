/*
 * Request result in which a failure carries a nullable code and message instead of a throwable.
 */
package com.talletra.sdk.common.innerCall

interface HttpCodeCallback {
    fun onSuccess(result:String)
    fun onFail(code: Int?, message: String?)
}
