/*
 * Coordinates login, logout, payment, language and lifecycle calls for a set of channel
 * middlewares, each looked up in ObjectManager by its EnumInterface key. channelInit must run
 * first: it stores the activity, the app id and the init params, applies environment and language
 * settings, and starts initialising every channel given. Per-channel calls go to the middleware of
 * currentType, which channelLogin sets. Results return through innerCallback, which passes them to
 * the user's callback or to a union-login middleware. Other steps are handed off as EventCenter
 * events, and startTimer counts down the remaining game time on a scheduled executor.
 */
package com.talletra.sdk.common.event

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.talletra.sdk.common.R
import com.talletra.sdk.common.build.BuilderEntity
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.business.CoreBusiness
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.business.LyCallbackDsl
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.WX_APP_ID
import com.talletra.sdk.common.ex.remain
import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.interval
import com.talletra.sdk.common.ex.FORMAL
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.ex.INIT_FATAL
import com.talletra.sdk.common.ex.INIT_ING
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.ex.PARAMS_ERROR
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.ChannelOperationMiddleware
import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.extension.LanguageChangeListener
import com.talletra.sdk.common.extension.LongPermissionMiddleware
import com.talletra.sdk.common.extension.OnConfigurationChangedMiddleware
import com.talletra.sdk.common.extension.ScoreBusinessMiddleware
import com.talletra.sdk.common.extension.UnionLoginMiddleware
import com.talletra.sdk.common.innerCall.InitStateCall
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.innerCall.InnerLoginCallback
import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.middle.InitStatus
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.proxy.ProxyFragment
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.LanguageTipsUtils
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.questEvent
import com.talletra.sdk.common.utils.cleanEvent
import com.talletra.sdk.common.utils.addGameTimeEventAppend
import com.talletra.sdk.common.utils.addEventAppend
import com.talletra.sdk.common.utils.isEnum
import com.talletra.sdk.common.utils.isNotNull
import com.talletra.sdk.common.utils.isString
import com.talletra.sdk.common.utils.isBoolean
import com.talletra.sdk.common.utils.setLanguage
import com.talletra.sdk.common.utils.languageSelect
import com.talletra.sdk.common.widget.LoadingDialogHelper

import java.util.Locale
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONObject

import sydaTec.AuthEventListener
import sydaTec.QuestGameTimeEventListener
import sydaTec.LocalOrderReportEventListener
import sydaTec.PostGameTimeEventListener
import sydaTec.ConfigEventListener
import sydaTec.CreateOrderEventListener
import sydaTec.OrderEventListener
import sydaTec.AuthInfoEventListener
import sydaTec.InitEventListener
import sydaTec.RealNameEventListener
import sydaTec.QuestRealNameEventListener

import quadaRex.LifecycleDestroy
import quadaRex.LifecyclePause
import quadaRex.LifecycleResume
import quadaRex.LifecycleStop

import ly_login_coreCore5.EventCenter
import ly_login_coreCore5.Event

/**
 * Implements both the business API and the lifecycle API, so a host can forward activity callbacks
 * here and have them fanned out to every registered middleware.
 */
open class LoginCore : CoreBusiness, LifeCoreBusiness {

    companion object {
        /**
         * The first read of instance builds the object under a lock, so the init block and its
         * listener registration run when the singleton is first used.
         */
        val instance: LoginCore by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginCore()
        }
    }

    /**
     * Registers fifteen listeners, one per instance. The events this class posts, such as
     * EVENT_CREATE_ORDER, EVENT_CONFIG and EVENT_TIME_DIALOG, are handled by whichever listener
     * accepts them.
     */
    init {
        EventCenter.register(AuthEventListener())
        EventCenter.register(QuestGameTimeEventListener())
        EventCenter.register(LocalOrderReportEventListener())
        EventCenter.register(PostGameTimeEventListener())
        EventCenter.register(ConfigEventListener())
        EventCenter.register(CreateOrderEventListener())
        EventCenter.register(OrderEventListener())
        EventCenter.register(AuthInfoEventListener())
        EventCenter.register(InitEventListener())
        EventCenter.register(ShowTimeDialog())
        EventCenter.register(GameTimeFinish())
        EventCenter.register(RealNameEventListener())
        EventCenter.register(QuestRealNameEventListener())
        EventCenter.register(ChangeAccount())
        EventCenter.register(TimeBroad())
    }

    /**
     * This callback is handed to every middleware's init. Most methods pass straight to
     * userCallback, so results are dropped without error until setChannelCallback has run.
     */
    val innerCallback: LyCallback = object : LyCallback {
        override fun channelOperationCallback(name: String, resultJson: String?) {
            userCallback?.channelOperationCallback(name, resultJson)
        }

        override fun exit() {
            userCallback?.exit()
        }

        override fun initFail(code: Int?, message: String?) {
            userCallback?.initFail(code, message)
        }

        override fun initSucceed() {
            userCallback?.initSucceed()
        }

        override fun loginCancel() {
            userCallback?.loginCancel()
        }

        override fun loginFail(code: Int, message: String?) {
            // Login results are routed by currentType. If currentType is null, or ObjectManager
            // has no middleware for it, the result is dropped. A UnionLoginMiddleware takes the
            // result itself, and any other middleware lets it reach the user callback.
            currentType?.let {
                val middleware = ObjectManager.instance
                    .find(it) ?: return
                if (middleware is UnionLoginMiddleware) {
                    middleware.unionLoginFail(code, message)
                } else {
                    userCallback?.loginFail(code, message)
                }
            }
        }

        override fun loginSuccess(session: String, type: String?, isSaveType: Boolean?) {
            currentType?.let {
                val middleware = ObjectManager.instance
                    .find(it) ?: return
                if (middleware is UnionLoginMiddleware) {
                    middleware.unionLoginSuccess(session, type, isSaveType)
                } else {
                    userCallback?.loginSuccess(session, type, isSaveType)
                }
            }
        }

        override fun logoutCancel() {
            userCallback?.logoutCancel()
        }

        override fun logoutFail(type: LyType) {
            userCallback?.logoutFail(type)
        }

        override fun logoutSucceed(type: LyType) {
            userCallback?.logoutSucceed(type)
        }

        override fun onUserUpgrade(json: String) {
            userCallback?.onUserUpgrade(json)
        }

        override fun payCancel() {
            userCallback?.payCancel()
        }

        override fun payFail(code: Int?, message: String?) {
            userCallback?.payFail(code, message)
        }

        override fun paySuccess(json: String?) {
            userCallback?.paySuccess(json)
        }

        override fun score(code: Int?, message: String?) {
            userCallback?.score(code, message)
        }

        override fun shareCancel(code: Int, message: String) {
            userCallback?.shareCancel(code, message)
        }

        override fun shareFail(code: Int, message: String) {
            userCallback?.shareFail(code, message)
        }

        override fun shareSuccess(code: Int, message: String) {
            userCallback?.shareSuccess(code, message)
        }
    }

    /**
     * Only setChannelCallback assigns this, and it also copies the value into the middlewares that
     * exist at that moment.
     */
    var userCallback: LyCallback? = null
        private set

    /**
     * Set on every channelLogin, even before the type is checked. Logout, operations, user info
     * reporting, exit, store review, activity results and permission results all go only to this
     * type's middleware, so before the first login they do nothing.
     */
    var currentType: EnumInterface? = null
        private set

    /**
     * Kept from channelInit so that channelLogin can start a channel init again with the same
     * params.
     */
    private var initParams: Any? = null

    /**
     * Stays true until CHANNEL_LANGUAGE is passed at init or setAppLanguage is called. While it is
     * true, every configuration change resets language from the system locale.
     */
    private var followSystemLanguage: Boolean = true

    var activity: Activity? = null
        private set

    /**
     * Holds the raw params of the last channelPay call, stored only after every field has been
     * read into the order map.
     */
    var payParams: Any? = null
        private set

    /**
     * Created by startTimer and shut down by onPause, by clearSession, and when remain reaches
     * zero. A shut-down executor cannot take new tasks, so startTimer always builds a new one.
     */
    private var timerExecutor: ScheduledThreadPoolExecutor? = null

    var extraExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * A missing key means init was never tried. Otherwise the value is INIT_ING, INIT_SUCCEED or
     * INIT_FAIL, and channelLogin uses it to decide whether to start init, reject the login, or
     * log in directly.
     */
    private var initStatusMap: HashMap<EnumInterface, InitStatus> = HashMap()

    /**
     * Written by InnerLogin.loginSucceed from the tag that the middleware reports.
     */
    var loginSession: String? = null

    var isSaveTag: Boolean? = null

    /**
     * Reused on every timer tick, and only its "remain" key is overwritten before it is posted.
     */
    private val gameTimeParams: HashMap<String, String> = HashMap()

    /**
     * Rebuilt on each tick from the stored SHARE_TIME records, to check whether the current openId
     * already has one.
     */
    private val shareOpenIds: ArrayList<String> = ArrayList()

    /**
     * 用户最后一次选择语言
     */
    var language: LanguageEnum = LanguageEnum.SYSTEM

    /**
     * Steps run in this order: the activity is stored before AppPrefsUtils is initialised with it,
     * and environment flags and language are applied before any channel init starts. The proxy
     * fragment is attached on the UI thread before the channels are initialised.
     */
    override fun channelInit(
        activity: Activity,
        channelAppId: String,
        params: Any?,
        vararg type: EnumInterface
    ) {
        // Writes the shared appId that channelPay later puts into every order request.
        appId = channelAppId
        this@LoginCore.activity = activity
        initParams = params
        //在init中进行preference初始化
        AppPrefsUtils.instance.init(this@LoginCore.activity)
        applyInitParams(params)
        applyLanguageParams(params)
        ProxyFragment.addFragmentOnUiThread(this@LoginCore.activity)
        startInitChannel(params, *type)
    }

    /**
     * Three cases. If the middleware is missing or the last init failed, init runs (or runs again)
     * and login follows only on success. If the middleware exists but init is still INIT_ING,
     * loginFail reports INIT_ING. Otherwise it logs in at once. For example, logging in with a
     * type that was never passed to channelInit takes the first branch.
     */
    override fun channelLogin(type: EnumInterface, loginParams: Any?) {
        currentType = type
        type.isEnum {
            val manager = ObjectManager.instance
            if (manager.find(type) == null ||
                initStatusMap[type] == InitStatus.INIT_FAIL
            ) {

                // A failed init marks the type INIT_FAIL, so the next channelLogin for this type
                // tries init again.
                initChannel(type, initParams, {
                    initStatusMap[type] = InitStatus.INIT_FAIL
                    Log.d("CHANNEL_TAG", "初始化失败")
                    innerCallback.loginFail(INIT_FATAL, "Initialization failed. Please check the network Settings")
                }, {
                    initStatusMap[type] = InitStatus.INIT_SUCCEED

                    if (TEST_ENVIRONMENT) {
                        Log.d("CHANNEL_TAG", "初始化成功")
                    }
                    // The lookup is done again here because initChannel registers the type through
                    // BuilderEntity before init, so the middleware may not have existed when the
                    // branch was chosen.
                    ObjectManager.instance
                        .find(type)
                        ?.login(loginParams, innerLoginCallback)
                })
            } else if (manager.find(type) != null &&
                initStatusMap[type] == InitStatus.INIT_ING
            ) {

                innerCallback.loginFail(INIT_ING, "Being initialized")
            } else {
                manager.find(type)
                    ?.login(loginParams, innerLoginCallback)
            }
        }
    }

    /**
     * The session is cleared only after a successful exit. A failed or cancelled logout keeps the
     * session and the timers running.
     */
    override fun channelLogout(params: Any?) {
        currentType?.let {
            val middleware = ObjectManager.instance
                .find(it)
            middleware?.logout(
                params,
                object : InnerExitCallBack {
                    override fun exitSuccess() {
                        innerCallback.logoutSucceed(LyType.COMMAND)
                        clearSession()
                    }

                    override fun exitFail() {
                        innerCallback.logoutFail(LyType.COMMAND)
                    }

                    override fun exitCancel() {
                        innerCallback.logoutCancel()
                    }
                }
            )
        }
    }

    /**
     * Returns null when there is no current type or its middleware is not a
     * ChannelOperationMiddleware. Otherwise it returns the middleware's result unchanged.
     */
    override fun channelOperation(operation: Any, params: Any?): String? {
        currentType?.let {
            val middleware = ObjectManager.instance
                .find(it)
            if (middleware is ChannelOperationMiddleware) {
                return middleware.channelOperation(operation, params)
            }
        }

        return null
    }

    override fun channelPay(params: Any?) {
        // The loading dialog is shown only once the params have passed these checks. A null params
        // throws NullPointerException and a non-Map throws ClassCastException.
        val mapParams = if (params == null) {
            throw NullPointerException(activity?.getString(R.string.tips_parameterError) ?: "")
        } else {
            if (params is Map<*, *>) {
                params
            } else {
                throw ClassCastException(activity?.getString(R.string.tips_parameterError) ?: "")
            }
        }

        // Every order carries these fixed fields. A null appId or session is sent as an empty
        // string, not left out.
        val hashMap = hashMapOf<String, String>()

        hashMap["deviceType"] = "android"

        hashMap["payMethod"] = "channel"

        hashMap["appId"] = appId ?: ""

        hashMap["session"] = session ?: ""

        // Order id, product id, product name, amount and notify URL go through isNotNull and then
        // isString. Attach, device info and currency code are read only when present, because of
        // the safe call.
        mapParams["CHANNEL_APP_ORDER_ID"].isNotNull("CHANNEL_APP_ORDER_ID") {
            it.isString("CHANNEL_APP_ORDER_ID") { v ->
                hashMap["appOrderId"] = v
            }
        }

        mapParams["CHANNEL_APP_ATTACH"]?.isString("CHANNEL_APP_ATTACH") {
            hashMap["attach"] = it
        }

        mapParams["CHANNEL_DEVICE_INFO"]?.isString("CHANNEL_DEVICE_INFO") {
            hashMap["deviceInfo"] = it
        }

        mapParams["CHANNEL_PRODUCT_ID"].isNotNull("CHANNEL_PRODUCT_ID") {
            it.isString("CHANNEL_PRODUCT_ID") { v ->
                hashMap["productId"] = v
            }
        }

        mapParams["CHANNEL_PRODUCT_NAME"].isNotNull("CHANNEL_PRODUCT_NAME") {
            it.isString("CHANNEL_PRODUCT_NAME") { v ->
                hashMap["productName"] = v
            }
        }

        // The caller's CHANNEL_AMOUNT is sent to the order request under the key totalFee.
        mapParams["CHANNEL_AMOUNT"].isNotNull("CHANNEL_AMOUNT") {
            it.isString("CHANNEL_AMOUNT") { v ->
                hashMap["totalFee"] = v
            }
        }

        // When CHANNEL_PAY_CHANNEL is absent the left side is null, so the fallback uses
        // currentType's channelName(). For example, with no key and a current type whose
        // channelName() is "x", payChannel becomes "x".
        var payChannel = mapParams["CHANNEL_PAY_CHANNEL"]
        payChannel?.isString("CHANNEL_PAY_CHANNEL") {
            hashMap["payChannel"] = it
        } ?: let {
            payChannel = currentType?.channelName()
            payChannel?.isString("CHANNEL_PAY_CHANNEL") {
                hashMap["payChannel"] = it
            }
        }

        mapParams["CHANNEL_NOTIFY_URL"].isNotNull("CHANNEL_NOTIFY_URL") {
            it.isString("CHANNEL_NOTIFY_URL") { v ->
                hashMap["notifyUri"] = v
            }
        }

        mapParams["CHANNEL_CURRENCY_CODE"]?.isString("CHANNEL_CURRENCY_CODE") {
            hashMap["currencyCode"] = it
        }
        payParams = params

        // The dialog is opened right before EVENT_CREATE_ORDER is posted with the assembled map.
        // Closing it is left to whatever handles the order events.
        LoadingDialogHelper.startProgressDialog(activity)
        EventCenter.post(
            Event(
                "EVENT_CREATE_ORDER",
                hashMap
            )
        )
    }

    override fun reportUserInfo(params: Any?) {
        currentType?.let {
            ObjectManager.instance
                .find(it)
                ?.reportUserInfo(params)
        }
    }

    /**
     * Builds the user callback from the DSL block and copies it into each
     * AbstractCoreBusinessMiddleware already held by ObjectManager. A middleware created later
     * does not receive it from this method.
     */
    override fun setChannelCallback(init: LyCallbackDsl.() -> Unit) {
        userCallback = LyCallbackDsl().apply(init)
        ObjectManager.instance.all().values
            .forEach {
                if (it is AbstractCoreBusinessMiddleware) {
                    it.userCallback = userCallback
                }
            }
    }

    override fun channelExit() {
        currentType?.let {
            ObjectManager.instance
                .find(it)
                ?.channelExit()
        }
    }

    /**
     * On API 24 and above the first entry of locales is read; older versions use the single locale
     * field. Only "zh" maps to CHINESE, so for example "fr" becomes ENGLISH.
     */
    override fun channelOnConfigurationChanged(configuration: Configuration) {
        if (followSystemLanguage) {
            (if (Build.VERSION.SDK_INT >= 24) configuration.locales.get(0) else configuration.locale).language.apply {
                language = if (this == "zh") {
                    LanguageEnum.CHINESE
                } else {
                    LanguageEnum.ENGLISH
                }
            }
        }
        // This runs even when followSystemLanguage is false, so a language the user picked is
        // applied to the activity again after every configuration change.
        when (language) {
            LanguageEnum.CHINESE -> activity?.let { setLanguage(it, Locale.SIMPLIFIED_CHINESE) }
            else -> activity?.let { setLanguage(it, Locale.ENGLISH) }
        }
        activity?.let {
            LanguageTipsUtils.init(it)
        }
        currentType?.let {
            val middleware = ObjectManager
                .instance
                .find(it)
            // The configuration reaches only the current type's middleware, and only when it
            // implements OnConfigurationChangedMiddleware.
            if (middleware is OnConfigurationChangedMiddleware) {
                middleware.config(configuration)
            }
        }
    }

    /**
     * 切换应用内语言
     * @param locale Locale
     */
    override fun setAppLanguage(activity: Activity, locale: LanguageEnum) {
        // Following the system is turned off before the equality check, so choosing the language
        // already in use still pins it.
        followSystemLanguage = false
        if (language == locale) {
            return
        }
        changeLanguage(locale)
        // Every middleware that implements LanguageChangeListener is told about the new language,
        // not only the current one.
        ObjectManager.instance.all()
            .values
            .forEach {
                if (it is LanguageChangeListener) {
                    it.languageChange(language)
                }
            }
    }

    /**
     * A single instance is passed to every middleware login. Its results come back through
     * innerCallback or the EVENT_CONFIG event.
     */
    private val innerLoginCallback: InnerLogin = InnerLogin(this@LoginCore)

    @LifecycleDestroy(requestCode = 10216)
    override fun onDestroy() {
        // With activity null, a later initChannel reports PARAMS_ERROR, and language and tips
        // updates that need the activity are skipped.
        activity = null
        ObjectManager.instance.all()
            .iterator()
            .forEach {
                if (it.value is LifeCoreBusiness) {
                    (it.value as? LifeCoreBusiness)?.onDestroy()
                }
            }
    }

    @LifecyclePause(requestCode = 10214)
    override fun onPause() {
        // Stops the countdown while the activity is paused. onResume calls startTimer, which makes
        // a new executor.
        timerExecutor?.shutdown()
        ObjectManager.instance.all()
            .iterator()
            .forEach {
                if (it.value is LifeCoreBusiness) {
                    (it.value as? LifeCoreBusiness)?.onPause()
                }
            }
    }

    @LifecycleResume(requestCode = 10213)
    override fun onResume() {
        // startTimer does nothing while interval is null, for example after clearSession.
        startTimer()
        ObjectManager.instance.all()
            .iterator()
            .forEach {
                if (it.value is LifeCoreBusiness) {
                    (it.value as? LifeCoreBusiness)?.onResume()
                }
            }
    }

    @LifecycleStop(requestCode = 10215)
    override fun onStop() {
        ObjectManager.instance.all()
            .iterator()
            .forEach {
                if (it.value is LifeCoreBusiness) {
                    (it.value as? LifeCoreBusiness)?.onStop()
                }
            }
    }

    /**
     * Unlike the other lifecycle calls, activity results go only to the current type's middleware.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentType?.let { type ->
            (ObjectManager.instance
                .find(type) as? LifeCoreBusiness)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ObjectManager.instance.all()
            .iterator()
            .forEach {
                if (it.value is LifeCoreBusiness) {
                    (it.value as? LifeCoreBusiness)?.onCreate(savedInstanceState)
                }
            }
    }

    override fun onNewIntent(intent: Intent?) {
        ObjectManager.instance.all()
            .iterator()
            .forEach {
                if (it.value is LifeCoreBusiness) {
                    (it.value as? LifeCoreBusiness)?.onNewIntent(intent)
                }
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        // Permission results reach only the current middleware, and only if it implements
        // LongPermissionMiddleware.
        currentType?.let {
            (ObjectManager.instance
                .find(it) as? LongPermissionMiddleware)
                ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onRestart() {
        ObjectManager.instance.all()
            .iterator()
            .forEach {
                if (it.value is LifeCoreBusiness) {
                    (it.value as? LifeCoreBusiness)?.onRestart()
                }
            }
    }

    override fun onStart() {
        ObjectManager.instance.all()
            .iterator()
            .forEach {
                if (it.value is LifeCoreBusiness) {
                    (it.value as? LifeCoreBusiness)?.onStart()
                }
            }
    }

    override fun appRegister(session: String) {
        // The fully qualified name points at the shared session property, not the parameter of the
        // same name.
        com.talletra.sdk.common.ex.session = session
        EventCenter.post(
            Event("EVENT_AUTH_INO")
        )
    }

    override fun showStoreReview() {
        currentType?.let {
            val middleware = ObjectManager.instance
                .find(it)
            if (middleware is ScoreBusinessMiddleware) {
                middleware.score()
            }
        }
    }

    /**
     * Starts one channel's init. The two callbacks let channelInit and channelLogin each record
     * the outcome in their own way.
     */
    private fun initChannel(
        enumInterface: EnumInterface,
        params: Any?,
        fail: ((String?) -> Unit)? = null,
        succeed: (() -> Unit)? = null
    ) {
        // register runs before the status check and the middleware lookup, whatever the status is.
        BuilderEntity.instance
            .register(enumInterface)

        // Only a missing or INIT_FAIL status starts an attempt. INIT_ING and INIT_SUCCEED return
        // without calling either callback.
        if (initStatusMap[enumInterface] == null ||
            initStatusMap[enumInterface] == InitStatus.INIT_FAIL
        ) {
            // The status is set before the activity check. A null activity fails isDestroyed ==
            // false just like a destroyed one: it is reported as 18304 and the attempt fails.
            initStatusMap[enumInterface] = InitStatus.INIT_ING
            if (activity?.isDestroyed == false) {
                ObjectManager.instance
                    .find(enumInterface)
                    ?.init(
                        activity!!,
                        innerCallback,
                        params,
                        object : InitStateCall {
                            override fun succeed() {
                                succeed?.invoke()
                            }

                            override fun fail(msg: String) {
                                fail?.invoke(msg)
                            }
                        }
                    )
            } else {
                // The user gets initFail with PARAMS_ERROR, and fail receives a null message so
                // the caller can mark the type INIT_FAIL.
                innerCallback.initFail(PARAMS_ERROR, null)
                fail?.invoke(null)
            }
        }
    }

    /**
     * Only Map params are read. CHANNEL_FORMAL_ENVIRONMENT is used only when it is an
     * EnvironmentEnum. Both init events are posted even when params is null or not a Map.
     */
    private fun applyInitParams(params: Any?) {
        if (params is Map<*, *>) {
            params["CHANNEL_FORMAL_ENVIRONMENT"]
                ?.isEnum {
                    if (it is EnvironmentEnum) {
                        FORMAL = it
                    }
                }
            params["CHANNEL_TEST_ENVIRONMENT"]
                ?.isBoolean("CHANNEL_TEST_ENVIRONMENT") {
                    TEST_ENVIRONMENT = it
                }
        }
        EventCenter.post(Event("EVENT_INIT_CONFIG"))
        EventCenter.post(
            Event("EVENT_INIT")
        )
    }

    /**
     * Here the callbacks only record the status and do not call loginFail. A type whose init
     * failed is tried again on its next channelLogin.
     */
    private fun startInitChannel(
        params: Any?,
        vararg type: EnumInterface
    ) {
        for (abstractEnumInterface in type) {
            abstractEnumInterface.isEnum {
                if (it is EnumInterface) {
                    initChannel(
                        enumInterface = it,
                        params = params,
                        fail = { _ ->
                            initStatusMap[it] = InitStatus.INIT_FAIL
                        },
                        succeed = {
                            initStatusMap[it] = InitStatus.INIT_SUCCEED
                        }
                    )
                }
            }
        }
    }

    /**
     * Resets the shared session and game-time values and stops both executors. Because interval
     * becomes null, onResume starts no timer until interval is set again.
     */
    fun clearSession() {
        session = null
        verifyLimitLevel = null
        durationLimitLevel = null
        WX_APP_ID = null
        remain = null
        openId = null
        tips = null
        serverTime = null
        gameTime = null
        interval = null
        timerExecutor?.shutdown()
        extraExecutor?.shutdown()
    }

    /**
     * Stores the choice, applies it through languageSelect, and reloads the tip texts when an
     * activity is present.
     */
    private fun changeLanguage(locale: LanguageEnum) {
        language = locale
        locale.languageSelect()
        activity?.let {
            LanguageTipsUtils.init(it)
        }
    }

    /**
     * 初始化之前调用最后语言显示
     */
    private fun applyLanguageParams(params: Any?) {
        // A CHANNEL_LANGUAGE value of type LanguageEnum pins the language. Otherwise the current
        // value, SYSTEM by default, is applied.
        if (params is Map<*, *>) {
            params["CHANNEL_LANGUAGE"]?.let {
                if (it is LanguageEnum) {
                    language = it
                    followSystemLanguage = false
                }
            }
        }
        changeLanguage(language)
    }

    internal fun startTimer() {
        // The first run and every later one come interval seconds apart. For example, with
        // interval 60, remain 300 and serverTime 1000, the first tick leaves remain 240 and
        // serverTime 1060.
        interval?.let { interval ->
            timerExecutor?.shutdown()
            timerExecutor = null
            timerExecutor = ScheduledThreadPoolExecutor(2)
            timerExecutor?.scheduleAtFixedRate(
                {
                    remain = remain?.minus(interval)
                    serverTime = serverTime?.plus(interval)
                    Utils.showToast(activity!!, "剩余时间:$remain")
                    // The new remain is posted as text, so a null remain is sent as "null".
                    gameTimeParams["remain"] = remain.toString()
                    EventCenter.post(Event("EVENT_POST_GAME_TIME", gameTimeParams))
                    EventCenter.post(Event("EVENT_POST_GAME_INTERVAL"))
                    remain?.let { remain ->
                        // 按 OPEN_ID 记录各账号的剩余时长
                        shareOpenIds.clear()
                        // The stored SHARE_TIME value is read as JSON objects separated by "&",
                        // and blank pieces are skipped. When nothing is stored, a fresh object is
                        // passed to addGameTimeEventAppend with remain and serverTime as an Int,
                        // or 0 if serverTime is null.
                        val eventStr = questEvent("SHARE_TIME")
                        if (eventStr.isNullOrBlank()) {
                            val eventObj = JSONObject()
                            eventObj.addGameTimeEventAppend(
                                "SHARE_TIME",
                                remain,
                                serverTime?.toInt() ?: 0
                            )
                        } else {
                            val jsonObjs = eventStr.split("&").filter {
                                it.isNotBlank()
                            }.map {
                                JSONObject(it)
                            }
                            jsonObjs.forEach { jsonObj ->
                                shareOpenIds.add(jsonObj["OPEN_ID"].toString())
                            }
                            // If the current openId already has a record, the stored event is
                            // cleared and every record is appended again. The current account's
                            // record gets the new remain and time, and the others are appended
                            // unchanged. An unknown openId gets a new record.
                            if (shareOpenIds.contains(openId)) {
                                cleanEvent("SHARE_TIME")
                                jsonObjs.forEach { jsonObj ->
                                    if (jsonObj["OPEN_ID"] == openId) {
                                        jsonObj.addGameTimeEventAppend(
                                            "SHARE_TIME",
                                            remain,
                                            serverTime?.toInt() ?: 0
                                        )
                                    } else {
                                        jsonObj.addEventAppend("SHARE_TIME")
                                    }
                                }
                            } else {
                                val eventObj = JSONObject()
                                eventObj.addGameTimeEventAppend(
                                    "SHARE_TIME",
                                    remain,
                                    serverTime?.toInt() ?: 0
                                )
                            }
                        }
                        // The executor is shut down and the finish event posted, but this tick
                        // still goes on to the tips check below.
                        if (remain <= 0) {
                            timerExecutor?.shutdown()
                            EventCenter.post(
                                Event(
                                    "EVENT_TIME_GAME_FINISH"
                                )
                            )
                        }
                        // For example, with tips 300, remain 240 and isShowTimeDialog true,
                        // EVENT_TIME_DIALOG is posted on every tick while remain stays at or below
                        // 300 and the flag holds.
                        tips?.toInt()?.let {
                            if (remain <= it && isShowTimeDialog) {
                                EventCenter.post(
                                    Event(
                                        "EVENT_TIME_DIALOG"
                                    )
                                )
                            }
                        }
                    }
                },
                interval.toLong(),
                interval.toLong(),
                TimeUnit.SECONDS
            )
        }
    }

    /**
     * Converts a middleware's login outcome into this core's flow. A failure gets the default code
     * LOGIN_FAIL and the message "Login failure" when these are null.
     */
    private class InnerLogin(private val core: LoginCore) : InnerLoginCallback {
        override fun loginFail(code: Int?, message: String?) {
            core.innerCallback.loginFail(
                code ?: LOGIN_FAIL,
                message ?: "Login failure"
            )
        }

        override fun loginSucceed(
            channelTag: String?,
            loginParams: String?,
            tag: String?,
            isSaveTag: Boolean?
        ) {
            // Success does not call loginSuccess directly. It stores the tag and save flag, then
            // posts EVENT_CONFIG with the channel tag and auth info, using an empty string for any
            // null.
            core.loginSession = tag
            core.isSaveTag = isSaveTag
            val hashMap = hashMapOf<String, String>()
            hashMap["channel"] = channelTag ?: ""
            hashMap["channelAuthInfo"] = loginParams ?: ""
            EventCenter.post(
                Event(
                    "EVENT_CONFIG",
                    hashMap
                )
            )
        }

        override fun loginCancel() {
            core.innerCallback.loginCancel()
        }
    }
}
