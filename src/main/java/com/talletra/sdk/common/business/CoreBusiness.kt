package com.talletra.sdk.common.business

import android.app.Activity
import android.content.res.Configuration
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.extension.EnumInterface

/**
 * ChannelManager对外核心业务
 * */
internal interface CoreBusiness {
    /**
     * 初始化SDK
     * */
    fun channelInit(activity: Activity, channelAppId:String, params: Any?, vararg type: EnumInterface)

    /**
     * 应用注册
     * @param session 标识
     * */
    fun appRegister(session: String)

    /**
     * 通用操作接口
     * @param operation 功能或操作识别码
     * @param params 传参
     * @return 操作结果
     */
    fun channelOperation(operation: Any, params: Any?): String?

    /**
     * 登录
     * */
    fun channelLogin(type: EnumInterface, loginParams: Any?)

    /**
     * 登出
     * */
    fun channelLogout(params: Any? = null)

    /**
     * 支付
     * */
    fun channelPay(params: Any?)

    /**
     * 设置应用语言
     * */
    fun setAppLanguage(activity: Activity, locale: LanguageEnum)

    /**
     * SDK回调
     * */
    fun setChannelCallback(init: (LyCallbackDsl.() -> Unit))

    /**
     * 检测SDK权限结果
     * */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    )

    /**
     * 结束SDK
     * */
    fun channelExit()

    /**
     * 配置状态改变
     * */
    fun channelOnConfigurationChanged(configuration: Configuration)

    /**
     * 系统好评
     * */
    fun showStoreReview()

    /**
     * 数据上报
     * @param params 数据参数
     * */
    fun reportUserInfo(params : Any?)

}
