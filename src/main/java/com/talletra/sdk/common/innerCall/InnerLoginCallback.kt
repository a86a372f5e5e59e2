/*
 * Outcome of a login. On success, tag defaults to null and isSaveTag to false.
 */
package com.talletra.sdk.common.innerCall

//登录结果回调
interface InnerLoginCallback {
    fun loginSucceed(channelTag: String?, loginParams: String?, tag: String? = null, isSaveTag: Boolean? = false)
    fun loginFail(code: Int?, message: String?)
    fun loginCancel()
}
