package com.talletra.sdk.common.define

import com.talletra.sdk.common.middle.LyType

/**
 * Host-side listener for SDK results. Each operation reports success, failure or cancel through
 * its own method, called on the SDK's side.
 */
interface LyCallback {

    /**
     * 初始化成功
     *
     */
    fun initSucceed()

    /**
     * 初始化失败
     *
     * @param code 错误码
     * @param message   错误信息
     */
    fun initFail(code: Int?, message: String?)

    /**
     * 退出游戏
     */
    fun exit()

    /**
     * 登录成功
     *
     * @param session session
     */
    fun loginSuccess(session: String, type: String?, isSaveType: Boolean?)

    /**
     * 登录失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    fun loginFail(code: Int, message: String?)

    /**
     * 取消登录
     */
    fun loginCancel()

    /**
     * 登出成功
     *
     * @param type 登出原因
     */
    fun logoutSucceed(type: LyType)

    /**
     * 登出失败
     *
     * @param type
     */
    fun logoutFail(type: LyType)

    /**
     * 取消登出
     */
    fun logoutCancel()

    /**
     * 支付成功
     *
     * @param json 商品信息json
     */
    fun paySuccess(json: String?)

    /**
     * 支付失败
     *
     * @param code    错误码
     * @param message 错误消息
     */
    fun payFail(code: Int?, message: String?)

    /**
     * 支付取消
     */
    fun payCancel()

    /**
     * 分享成功
     *
     * @param code
     */
    fun shareSuccess(code: Int, message : String)

    /**
     * 分享取消
     *
     * @param code
     */
    fun shareCancel(code: Int, message : String)

    /**
     * 分享失败
     *
     * @param code
     */
    fun shareFail(code: Int, message : String)

    /**
     * 各平台功能反馈回调
     *
     * @param name            功能名称
     * @param resultJson      返回结果
     * */
    fun channelOperationCallback(name: String, resultJson : String?)

    // 用户资料变更回调
    fun onUserUpgrade(json: String)

    /**
     * Store review result; code and message may be null.
     */
    fun score(code: Int?, message: String?)
}
