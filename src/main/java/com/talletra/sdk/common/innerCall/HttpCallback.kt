/*
 * Result of a request: the response as a string, or the throwable that made it fail.
 */
package com.talletra.sdk.common.innerCall

interface HttpCallback {
    fun onSuccess(result: String)
    fun onFail(throwable: Throwable)
}
