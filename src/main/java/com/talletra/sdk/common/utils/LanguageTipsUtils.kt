/*
 * Holds the SDK's user-facing texts as shared strings, so other code can read a ready label
 * without needing a Context. Init fills the companion's fields in one pass. It resolves each field
 * through LanguageUtil.getString, using the matching string resource and the language currently
 * chosen in LoginCore. The fields are global state: they keep their initial values until init
 * runs, and each later init call overwrites all of them together. Readers therefore see the
 * language that was active at the last init, not the current one.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import com.talletra.sdk.common.R

/**
 * The class itself carries no state or methods; all use goes through its companion object, so it
 * never needs to be instantiated.
 */
class LanguageTipsUtils {
    /**
     * Companion members act as static members for Kotlin callers, so
     * LanguageTipsUtils.payment_center reads the shared value directly.
     */
    companion object {
        /**
         * Each field stores one resolved string, and init is the only code in this file that
         * writes it. Because it is a public var, other code may also assign it, and a later init
         * will replace that value.
         */
        var payment_center: String = ""
        var login_init_ing: String = ""
        var login_init_fail: String = ""
        var login_fail: String = ""
        var payment_payNow: String = ""
        var payment_aliPay: String = ""
        var payment_wechatPay: String = ""
        var payment_unionPay: String = ""
        var payment_success: String = ""
        var payment_confirm: String = ""
        var payment_fail: String = ""
        var payment_cancel: String = ""
        var payment_again: String = ""
        var payment_pageJump: String = ""
        var payment_goodsName: String = ""
        var payment_dialog: String = ""
        var payment_optionLeave: String = ""
        var payment_optionStay: String = ""
        var verify_title: String = ""
        var verify_success: String = ""
        var verify_failed: String = ""
        var verify_enterName: String = ""
        var verify_enterId: String = ""
        var verify_tip: String = ""
        var verify_confirm: String = ""
        var verify_contentTip: String = ""
        var verify_nameTip: String = ""
        var verify_idTip: String = ""
        var antiaddiction_noticeTitle: String = ""
        var antiaddiction_noticeContent: String = ""
        var antiaddiction_holidayLimit: String = ""
        var antiaddiction_workdayLimit: String = ""
        var antiaddiction_timeLimit: String = ""
        var antiaddiction_timeLeft: String = ""
        var antiaddiction_payLimit: String = ""
        var antiaddiction_tip: String = ""
        var antiaddiction_know: String = ""
        var exchange_title: String = ""
        var exchange_content: String = ""
        var exchange_cancel: String = ""
        var exchange_confirm: String = ""
        var tips_loading: String = ""
        var tips_netError: String = ""
        var tips_requestFailed: String = ""
        var tips_loginError: String = ""
        var tips_pageError: String = ""
        var tips_pageRefresh: String = ""
        var tag: String = ""
        var tips_core: String = ""
        var tips_requestInvalid: String = ""
        var tips_parameterError: String = ""
        var tips_logAgain: String = ""
        var tips_refuseVerify: String = ""
        var tips_agreement: String = ""

        /**
         * LoginCore.instance.language must already hold the chosen language, because every lookup
         * reads it from there. A later language change does not reach these fields until init is
         * called again. Each of the 54 lookups builds its own Resources object, so one call
         * creates 54 of them.
         */
        fun init(context: Activity) {
            // Each line is one self-contained lookup: LanguageUtil re-reads the chosen language
            // and builds a Resources for that id, so lines can be reordered, added or removed one
            // by one. A new text needs three things: a field above, a string resource with a
            // matching id, and a line here. Without the line, the field keeps its initial value.
            payment_center = LanguageUtil.getString(context, R.string.payment_center)
            login_init_ing = LanguageUtil.getString(context, R.string.login_init_ing)
            login_init_fail = LanguageUtil.getString(context, R.string.login_init_fail)
            login_fail = LanguageUtil.getString(context, R.string.login_fail)
            payment_payNow = LanguageUtil.getString(context, R.string.payment_payNow)
            payment_aliPay = LanguageUtil.getString(context, R.string.payment_aliPay)
            payment_wechatPay = LanguageUtil.getString(context, R.string.payment_wechatPay)
            payment_unionPay = LanguageUtil.getString(context, R.string.payment_unionPay)
            payment_success = LanguageUtil.getString(context, R.string.payment_success)
            payment_confirm = LanguageUtil.getString(context, R.string.payment_confirm)
            payment_fail = LanguageUtil.getString(context, R.string.payment_fail)
            payment_cancel = LanguageUtil.getString(context, R.string.payment_cancel)
            payment_again = LanguageUtil.getString(context, R.string.payment_again)
            payment_pageJump = LanguageUtil.getString(context, R.string.payment_pageJump)
            payment_goodsName = LanguageUtil.getString(context, R.string.payment_goodsName)
            payment_dialog = LanguageUtil.getString(context, R.string.payment_dialog)
            payment_optionLeave = LanguageUtil.getString(context, R.string.payment_optionLeave)
            payment_optionStay = LanguageUtil.getString(context, R.string.payment_optionStay)
            verify_title = LanguageUtil.getString(context, R.string.verify_title)
            verify_success = LanguageUtil.getString(context, R.string.verify_success)
            verify_failed = LanguageUtil.getString(context, R.string.verify_failed)
            verify_enterName = LanguageUtil.getString(context, R.string.verify_enterName)
            verify_enterId = LanguageUtil.getString(context, R.string.verify_enterId)
            verify_tip = LanguageUtil.getString(context, R.string.verify_tip)
            verify_confirm = LanguageUtil.getString(context, R.string.verify_confirm)
            verify_contentTip = LanguageUtil.getString(context, R.string.verify_contentTip)
            verify_nameTip = LanguageUtil.getString(context, R.string.verify_nameTip)
            verify_idTip = LanguageUtil.getString(context, R.string.verify_idTip)
            // These wrapped lines behave like the others. workdayLimit is resolved before
            // noticeTitle here, unlike the field order, and this has no effect on the result.
            antiaddiction_workdayLimit =
                LanguageUtil.getString(context, R.string.antiaddiction_workdayLimit)
            antiaddiction_noticeTitle =
                LanguageUtil.getString(context, R.string.antiaddiction_noticeTitle)
            antiaddiction_noticeContent =
                LanguageUtil.getString(context, R.string.antiaddiction_noticeContent)
            antiaddiction_holidayLimit =
                LanguageUtil.getString(context, R.string.antiaddiction_holidayLimit)
            antiaddiction_timeLimit = LanguageUtil.getString(context, R.string.antiaddiction_timeLimit)
            antiaddiction_timeLeft = LanguageUtil.getString(context, R.string.antiaddiction_timeLeft)
            antiaddiction_payLimit = LanguageUtil.getString(context, R.string.antiaddiction_payLimit)
            antiaddiction_tip = LanguageUtil.getString(context, R.string.antiaddiction_tip)
            antiaddiction_know = LanguageUtil.getString(context, R.string.antiaddiction_know)
            exchange_title = LanguageUtil.getString(context, R.string.exchange_title)
            exchange_content = LanguageUtil.getString(context, R.string.exchange_content)
            exchange_cancel = LanguageUtil.getString(context, R.string.exchange_cancel)
            exchange_confirm = LanguageUtil.getString(context, R.string.exchange_confirm)
            // Should any lookup throw, such as Resources.NotFoundException for an id with no
            // value, init stops there. Fields above keep their new texts and fields below keep the
            // old ones, leaving a mix of languages.
            tips_loading = LanguageUtil.getString(context, R.string.tips_loading)
            tips_netError = LanguageUtil.getString(context, R.string.tips_netError)
            tips_requestFailed = LanguageUtil.getString(context, R.string.tips_requestFailed)
            tips_loginError = LanguageUtil.getString(context, R.string.tips_loginError)
            tips_pageError = LanguageUtil.getString(context, R.string.tips_pageError)
            tips_pageRefresh = LanguageUtil.getString(context, R.string.tips_pageRefresh)
            tag = LanguageUtil.getString(context, R.string.tag)
            tips_requestInvalid = LanguageUtil.getString(context, R.string.tips_requestInvalid)
            tips_parameterError = LanguageUtil.getString(context, R.string.tips_parameterError)
            tips_logAgain = LanguageUtil.getString(context, R.string.tips_logAgain)
            tips_refuseVerify = LanguageUtil.getString(context, R.string.tips_refuseVerify)
            tips_agreement = LanguageUtil.getString(context, R.string.tips_agreement)
            // tips_core is declared among the tips fields but resolved last; placing it here
            // changes nothing, since no lookup depends on another.
            tips_core = LanguageUtil.getString(context, R.string.tips_core)
        }
    }
}
