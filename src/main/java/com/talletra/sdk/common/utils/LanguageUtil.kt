/*
 * Resolves one string resource in the SDK's chosen language instead of the Activity's own locale,
 * by building a temporary Resources with that locale.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import java.util.Locale

object LanguageUtil {
    fun getString(context: Activity, stringId: Int): String {
        val res: Resources? = context.resources
        val language = LoginCore.instance.language
        // The when is exhaustive over LanguageEnum, so a new constant won't compile until it is
        // mapped here.
        val lan: String = when (language) {
            LanguageEnum.CHINESE -> "zh"
            LanguageEnum.SYSTEM -> {
                val sysLan =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleList.getDefault()[0] else Locale.getDefault()
                // Example: device locale fr_FR gives en, while zh_TW gives zh.
                if (sysLan.language == "zh") "zh" else "en"
            }
            LanguageEnum.PHILIPPINES,
            LanguageEnum.ENGLISH -> "en"
        }
        if (res != null) {
            val conf: Configuration = Configuration(res.configuration)
            conf.locale = Locale(lan)//选择语言类型
            return Resources(res.assets, res.displayMetrics, conf).getString(stringId)
        }
        // Without resources, the Activity's own locale is used.
        return context.getString(stringId)
    }

}
