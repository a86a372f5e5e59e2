/*
 * Builds the server URLs and UI language, checks argument types, and keeps a small queue of
 * pending order and play-time records in preferences. `initBaseUrl` fills the shared URL globals
 * from `environment()`, so it must run before any of those URLs are read. Queued records are JSON
 * texts joined by "&" under one preference key. `addEvent` appends to that text, `questEvent` and
 * `cleanEvent` read and clear it, and `getRemain` parses it back to find today's remaining play
 * time. `gameTime` and `hintDialog` hand control to the `LoginCore` singleton's callback, event
 * bus or current activity.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.LocaleList

import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.BASE_URL
import com.talletra.sdk.common.ex.FORMAL
import com.talletra.sdk.common.ex.HUAWEI_URL_REPORT
import com.talletra.sdk.common.ex.PAY_SUCCESS_CHANNEL_NOTIFY_URL
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.URL_AUTH_INFO
import com.talletra.sdk.common.ex.URL_CHECK_ORDER
import com.talletra.sdk.common.ex.URL_CONFIG
import com.talletra.sdk.common.ex.URL_CREATE_ORDER
import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.URL_ORDER
import com.talletra.sdk.common.ex.URL_ORDER_REPORT
import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.ui.HintDialog

import java.util.Calendar
import java.util.Date
import java.util.Locale

import ly_login_coreCore5.EventCenter
import ly_login_coreCore5.Event

import org.json.JSONObject

//环境切换（系统属性 channel.sdk.url 可指向其它服务器）
fun environment(): String = System.getProperty("channel.sdk.url") ?:
    if (TEST_ENVIRONMENT) "https://openapi-qa.channel-sdk.example/unionchannel"
    else if (FORMAL == EnvironmentEnum.SHANG_HAI) {//正式环境区分上海发行商
        "https://openapi-cn.channel-sdk.example/unionchannel"
    } else {
        "https://openapi.channel-sdk.example/unionchannel"
    }

/**
 * A non-null "channel.sdk.url" system property takes precedence over both the test flag and the
 * region check when the base URL is chosen.
 */
fun initBaseUrl() {
    BASE_URL = environment()
    URL_CONFIG = BASE_URL + "/config/init"
    PAY_SUCCESS_CHANNEL_NOTIFY_URL = BASE_URL + "/notify/order/channel"
    URL_AUTH = BASE_URL + "/auth"
    URL_AUTH_INFO = BASE_URL + "/auth/info"
    URL_DURATION = BASE_URL + "/addiction/duration"
    URL_VERIFY = BASE_URL + "/addiction/verify"
    URL_ORDER = BASE_URL + "/order"
    URL_CREATE_ORDER = BASE_URL + "/order/report"
    URL_ORDER_REPORT = BASE_URL + "/order/report/success"
    HUAWEI_URL_REPORT = BASE_URL + "/order/receipt/huawei"
    URL_CHECK_ORDER = BASE_URL + "/order/check"
}

//获得userSp的key
fun buildPrefsKey(type: String): String = "${type}_login_session"

//获得Locale
fun LanguageEnum.languageSelect(): Locale {
    // Returns the locale and, when `LoginCore.instance.activity` is set, also applies it to that
    // activity's resources; with no activity only the value is returned.
    when (this) {
        //系统语言
        LanguageEnum.SYSTEM -> {
            // Only the primary language code is compared, so "zh" in any region or script maps to
            // Simplified Chinese and every other language maps to English.
            val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断系统语言
                LocaleList.getDefault().get(0).language
            } else {
                Locale.getDefault().language
            }
            //判断语言类型
            return if (language == "zh") {
                // The stored language is replaced with a concrete value, so later calls take the
                // CHINESE or ENGLISH branch instead of checking the system again.
                LoginCore.instance
                    .language = LanguageEnum.CHINESE
                LoginCore.instance.activity
                    ?.let { setLanguage(it, Locale.SIMPLIFIED_CHINESE) }
                Locale.SIMPLIFIED_CHINESE
            } else {
                LoginCore.instance
                    .language = LanguageEnum.ENGLISH
                LoginCore.instance.activity
                    ?.let { setLanguage(it, Locale.ENGLISH) }
                Locale.ENGLISH
            }
        }
        LanguageEnum.CHINESE -> {
            LoginCore.instance.activity
                ?.let { setLanguage(it, Locale.SIMPLIFIED_CHINESE) }
            return Locale.SIMPLIFIED_CHINESE
        }
        else -> {
            LoginCore.instance.activity?.let { setLanguage(it, Locale.ENGLISH) }
            return Locale.ENGLISH
        }
    }
}

//设置语言类型
fun setLanguage(context: Context, lang: Locale?) {
    // A null locale leaves the configuration untouched.
    lang ?: return
    //获取资源
    val resources = context.resources
    val configuration = resources.configuration
    val displayMetrics = resources.displayMetrics
    //设置系统中的语言
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        configuration.setLocale(lang)
    } else {
        configuration.locale = lang
    }
    //更新语言
    resources.updateConfiguration(configuration, displayMetrics)
}

//对类型进行强制转换
fun Any?.isNotNull(p: String, isNotNull: (it: Any) -> Unit) {
    // Null values and blank strings both fail with the parameter name in the message; other values
    // reach the callback as non-null `Any`.
    this ?: throw NullPointerException("$p 参数不能为空")
    if (this is String) {
        if (isBlank()) throw NullPointerException("$p 参数不能为空")
    }
    isNotNull(this)
}

fun Any.isString(p: String, isString: (it: String) -> Unit) {
    // This and the sibling checks below throw before calling the callback, so the callback only
    // ever receives the narrowed type.
    if (this !is String) throw ClassCastException("$p 参数类型错误,应为string类型")
    isString(this)
}

fun Any.isInt(p: String, isInt: (it: Int) -> Unit) {
    if (this !is Int) throw ClassCastException("$p 参数类型错误,应为int类型")
    isInt(this)
}

fun Any.isLong(p: String, isInt: (it: Long) -> Unit) {
    if (this !is Long) throw ClassCastException("$p 参数类型错误,应为Long类型")
    isInt(this)
}

fun Any.isMap(isMap: (it: Map<*, *>) -> Unit) {
    if (this !is Map<*, *>) throw ClassCastException("传递参数集应为Map类型")
    isMap(this)
}

fun Any.isEnum(isEnum: (it: Enum<*>) -> Unit) {
    if (this !is Enum<*>) throw ClassCastException("参数类型错误,应该为枚举类型")
    isEnum(this)
}

fun Any.isBoolean(p: String, isBoolean: (it: Boolean) -> Unit) {
    if (this !is Boolean) throw ClassCastException("$p 参数类型错误,应为bool类型")
    isBoolean(this)
}

//主线程分发
fun mainThreadDispatch(activity: Activity?, block: () -> Unit) {
    // With a null activity the block is silently dropped; main-thread detection relies on the
    // thread's name being "main".
    activity?.apply {
        if (Thread.currentThread().name == "main") {
            block()
        } else {
            runOnUiThread {
                block()
            }
        }
    }
}

//试玩时间防沉迷
fun gameTime(session: String) {
    // A null `durationLimitLevel` does nothing: no login callback and no event.
    durationLimitLevel?.apply {
        if (toInt() == 0) {
            //不查询防沉迷直接登录
            LoginCore.instance.userCallback?.loginSuccess(
                session,
                LoginCore.instance.loginSession,
                LoginCore.instance.isSaveTag
            )
        } else {
            //查询防沉迷
            EventCenter.post(
                Event("EVENT_QUEST_GAME_TIME")
            )
        }
    }
}

//显示提示弹框
fun hintDialog(content: String, operation: () -> Unit) {
    val dialog = HintDialog()
    val bundle = Bundle()
    bundle.putString("CONTENT", content)
    dialog.arguments = bundle
    dialog.setDialogCallback { operation() }
    // The dialog is built either way but is shown only while `LoginCore` holds an activity.
    LoginCore.instance.activity?.apply {
        dialog.show(fragmentManager, HintDialog::class.java.name)
    }
}

/**
 * Appends `source` to the stored text, e.g. stored "{a}&" plus "{b}&" becomes "{a}&{b}&"; an empty
 * or missing value is replaced by `source`.
 */
private fun addEvent(shareTable: String, source: String) {
    val result: String
    AppPrefsUtils.instance.getString(shareTable).apply {
        result = if (this == null || this.isBlank()) {
            source
        } else {
            AppPrefsUtils.instance.putString(shareTable, "")
            this + source
        }
    }
    AppPrefsUtils.instance.putString(shareTable, result)
}

fun JSONObject.addEventAppend(shareTable: String) {
    val source = "$this" + "&"
    addEvent(shareTable, source)
}

fun questEvent(shareTable: String): String? {
    return AppPrefsUtils.instance.getString(shareTable)
}

fun cleanEvent(shareTable: String) {
    AppPrefsUtils.instance.putString(shareTable, "")
}

/**
 * The receiver JSON is modified in place; without an `openId` nothing is added or stored.
 */
fun JSONObject.addOrderEventAppend(map: HashMap<String, String>) {
    val openId = openId ?: return
    put("OPEN_ID", openId)
    put("ORDER_ID", map["unionOrderId"])
    addEvent("SHARE_ORDER", "$this" + "&")
}

fun JSONObject.addGameTimeEventAppend(
    shareTable: String,
    remain: Int,
    serverTime: Int
) {
    val openId = openId ?: return
    put("OPEN_ID", openId)
    put("SERVER_TIME", serverTime.toString())
    // Negative remaining time is stored as "0", so `getRemain` never reads back a negative value.
    put("GAME_TIME_ID", if (remain > 0) remain.toString() else "0")
    addEvent(shareTable, "$this" + "&")
}

fun getRemain(shareTable: String, remain: Int, serverTime: Int): Int {
    var remainBuffer = remain
    // Each "&"-separated piece must be valid JSON, otherwise the `JSONObject` constructor throws.
    questEvent(shareTable).apply {
        if (this.isNullOrBlank()) return@apply
        val listTemp = ArrayList<String>()
        this.split("&").forEach {
            if (it.isNotBlank()) {
                listTemp.add(it)
            }
        }
        val jsonList = ArrayList<JSONObject>(listTemp.size)
        listTemp.forEach {
            jsonList.add(JSONObject(it))
        }
        // Records from other users are skipped, and among same-day records for the current user
        // the last one in the list wins; e.g. passing 3600 when a same-day record holds 1200
        // returns 1200.
        jsonList.forEach {
            if (openId != null && openId == it["OPEN_ID"]) {
                val requestTime = it["SERVER_TIME"].toString().toInt()
                val beforeDate = Calendar.getInstance()
                val nowDate = Calendar.getInstance()
                // Second timestamps are multiplied by 1000L so the millisecond value is computed
                // as Long, not Int.
                beforeDate.time = Date(requestTime * 1000L)
                nowDate.time = Date(serverTime * 1000L)
                val beforeDay = beforeDate.get(Calendar.DAY_OF_YEAR)
                val nowDay = nowDate.get(Calendar.DAY_OF_YEAR)
                // Year and day-of-year are both compared in the default time zone, so the same day
                // of a different year does not match.
                if (beforeDate.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR) && beforeDay == nowDay) {
                    remainBuffer = it["GAME_TIME_ID"].toString().toInt()
                }
            }
        }
    }
    return remainBuffer
}
