/*
 * Holds the SDK's shared global state: network timeouts, environment base addresses, endpoint
 * paths, storage keys, event tags and mutable values filled from server replies. Assigning
 * TEST_ENVIRONMENT or FORMAL runs initBaseUrl through an observable delegate on every set, even
 * when the value does not change. Assigning session writes the new value to AppPrefsUtils under
 * SESSION_VALUES, storing an empty string for null. BASE_URL and every full URL below are
 * top-level properties computed once, in declaration order, when this file's class is first
 * loaded. Later changes to BASE_URL reach them only if something reassigns them.
 */
package com.talletra.sdk.common.ex

import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.environment
import com.talletra.sdk.common.utils.initBaseUrl
import kotlin.properties.Delegates

/**
 * Both timeouts are in milliseconds: 1000 * 15 gives 15000, or 15 seconds.
 */
internal const val CONNECT_TIME_OUT: Int = 1000 * 15   //连接超时时间
internal const val CONNECT_READ_TIME_OUT: Int = 1000 * 15   //读取超时

/**
 * url
 *
 * 国服环境
 * 香港环境
 * 测试环境
 */
internal const val BASE_URL_SHANGHAI =   "https://openapi-cn.channel-sdk.example/unionchannel"
internal const val BASE_URL_HONG_KONG =  "https://openapi.channel-sdk.example/unionchannel"
internal const val BASE_URL_QA = "https://openapi-qa.channel-sdk.example/unionchannel"


/**
 * 环境变量
 */
//true测试环境，false正式环境,观察者模式
var TEST_ENVIRONMENT by Delegates.observable(false) { _, _, _ ->
    initBaseUrl()
}

//正式环境选取，观察者模式
var FORMAL by Delegates.observable(EnvironmentEnum.SHANG_HAI) { _, _, _ ->
    initBaseUrl()
}


/**
 * Taken from environment() at load time; the initial values of TEST_ENVIRONMENT and FORMAL do not
 * trigger initBaseUrl, because an observable delegate only reacts to later assignments.
 */
var BASE_URL =environment()

/**
 * Paths start with a slash and are appended straight onto BASE_URL, so a BASE_URL ending in a
 * slash would produce a double slash.
 */
internal const val BASE_CONFIG = "/config/init"
internal const val BASE_AUTH = "/auth"
internal const val BASE_AUTH_INFO = "/auth/info"
internal const val BASE_DURATION = "/addiction/duration"
internal const val BASE_VERIFY = "/addiction/verify"
internal const val BASE_ORDER = "/order"
internal const val BASE_CREATE_ORDER = "/order/report"
internal const val BASE_ORDER_REPORT = "/order/report/success"
internal const val BASE_NOTIFY = "/notify/order/channel"
internal const val HUA_WEI_REPORT = "/order/receipt/huawei"//华为上报
internal const val BASE_CHECK_ORDER = "/order/check"

/**
 * 渠道名
 */
internal const val CHANNEL_TAG = "CHANNEL_TAG"

//支付方式
const val VX=0
/**
 * Payment method codes are 0, 1 and 2; VX is public while the other two stay internal to the
 * module.
 */
internal const val ALI_PAY = 1
internal const val BANK = 2

/**
 * fb 标识符号
 */
internal const val facebookTag = "facebook"

/**
 * 是否显示时间限制弹窗
 */
var isShowTimeDialog=true

/**
 * 错误标识
 */
internal const val IN_ANOTHER_PLACE_LOGIN=700002//在其它设备登录
/**
 * Two distinct codes carry the same meaning here, so a check for this case needs to match either
 * value.
 */
internal const val IN_ANOTHER_PLACE_LOGIN_COM=700003//在其它设备登录

/**
 * 上报错误日志数据约束
 */
internal const val loginErrorInfo ="errorInfo"
internal const val loginErrorCode ="errorCode"
internal const val loginError ="android_loginError"

internal const val loginChannel="channel"

/**
 * 显示 appId
 */
var appId : String?=null

/**
 * 微信配置Id
 */
var WX_APP_ID : String?=null

/**
 * 玩家ID
 */
var openId : String?=null



/**
 * 存储的一些基本数值  这些需要持久化 也是  在 sp 中有本地化
 */
internal const val TABLE_PREFS = "TABLE_PREFS"


/**
 * 存在于sp
 *
 * 本地订单信息
 */
internal const val  SHARE_ORDER= "SHARE_ORDER"
internal const val  SHARE_TIME= "SHARE_TIME"

/**
 * 渠道信息信息类
 */
const val CONTENT = "CONTENT"

/**
 * 一些基本数值 存储于内存 和 sp
 */
internal const val TABLE_SESSION = "TABLE_SESSION"
internal const val PRODUCT_MONEY = "PRODUCT_MONEY"
internal const val PRODUCT_NAME = "PRODUCT_NAME"
internal const val ORDER_ID = "ORDER_ID"
internal const val OPEN_ID = "OPEN_ID"
internal const val GAME_TIME_ID = "GAME_TIME_ID"
internal const val SESSION_VALUES = "SESSION_VALUES"
internal const val SERVER_TIME = "SERVER_TIME"
var session : String? by Delegates.observable<String?>("") { _, _, newValue ->
    AppPrefsUtils.instance.putString(SESSION_VALUES, newValue ?: "")
}


/**
 * 华为上报路径
 */
var HUAWEI_URL_REPORT=BASE_URL+HUA_WEI_REPORT


/**
 * http 请求相关
 */
internal const val HTTP_KEY_CODE = "code"
internal const val HTTP_KEY_DATA = "data"
internal const val HTTP_KEY_MESSAGE = "message"



/**
 * 用 fragment 获取生命周期
 */
internal const val PROXY_FRAGMENT_TAG = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag"

/**
 * set  get 请求配置数据 tag
 */
internal const val EVENT_CONFIG = "EVENT_CONFIG"

/**
 * set  get 请求支付数据 tag
 */
internal const val EVENT_CREATE_ORDER = "EVENT_CREATE_ORDER"

/**
 * 游戏时间接口访问数据tag
 */
internal const val EVENT_POST_GAME_TIME = "EVENT_POST_GAME_TIME"

/**
 * 时间上报 tag
 */
internal const val EVENT_POST_GAME_INTERVAL = "EVENT_POST_GAME_INTERVAL"

/**
 * 实名认证上报 tag
 */
internal const val EVENT_POST_REAL_NAME = "EVENT_POST_REAL_NAME"

/**
 * 实名认证查询 tag
 */
internal const val EVENT_QUEST_REAL_NAME = "EVENT_QUEST_REAL_NAME"

/**
 * set  get支付本地open id
 */
internal const val EVENT_ORDER = "EVENT_ORDER"

/**
 * 关闭时间提示dialog  tag
 */
internal const val EVENT_TIME_DIALOG = "EVENT_TIME_DIALOG"

/**
 * 存储 游戏时间
 */
internal const val EVENT_TIME_GAME_FINISH = "EVENT_TIME_GAME_FINISH"

/**
 * 本地订单回调用于初始化 拿自订单列表
 */
internal const val EVENT_LOCAL_ORDER_REPORT = "EVENT_LOCAL_ORDER_REPORT"

/**
 * 切号
 */
internal const val EVENT_CHANGE_ACCOUNT="EVENT_CHANGE_ACCOUNT"
/**
 * 检查时间次数
 */
internal const val EVENT_QUEST_GAME_TIME="EVENT_QUEST_GAME_TIME"

/**
 * 初始化配置
 */
internal const val EVENT_INIT_CONFIG="EVENT_INIT_CONFIG"
/**
 * 初始化
 */
internal const val EVENT_INIT="EVENT_INIT"


/**
 * 本地保存渠道数据
 */
const val EVENT_AUTH="EVENT_AUTH"
const val EVENT_AUTH_INO="EVENT_AUTH_INO"



/**
 * 以下为后端服务器返回值
 */

/**
 * 配置相关
 */
var tips:Int?=null
/**
 * These server-derived values start as null and stay null until a reply sets them, so readers need
 * a null check.
 */
var serverTime:Int?=null
var durationLimitLevel:Int?=null
var verifyLimitLevel:Int?=null

var interval:Int?=null//事件间隔

var gameTime:String?=null//服务器获取游戏时间
var remain:Int?=null//剩余可玩时间


/**
 *
 * url  汇总
 */

var URL_CONFIG =BASE_URL+ BASE_CONFIG

/**
 * Each URL is BASE_URL plus one path, for example BASE_URL + "/auth"; because they are vars, they
 * can be rebuilt after BASE_URL changes.
 */
var URL_AUTH = BASE_URL + BASE_AUTH

var URL_AUTH_INFO =BASE_URL + BASE_AUTH_INFO

var URL_DURATION = BASE_URL + BASE_DURATION

var URL_VERIFY = BASE_URL + BASE_VERIFY

var URL_ORDER = BASE_URL + BASE_ORDER

var URL_CREATE_ORDER=BASE_URL + BASE_CREATE_ORDER

var URL_ORDER_REPORT = BASE_URL + BASE_ORDER_REPORT

var PAY_SUCCESS_CHANNEL_NOTIFY_URL = BASE_URL+BASE_NOTIFY
var URL_CHECK_ORDER = BASE_URL+BASE_CHECK_ORDER

//中文语言标识
internal const val chinese_flag = "zh"
