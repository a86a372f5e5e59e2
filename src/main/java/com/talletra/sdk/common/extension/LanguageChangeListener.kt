/*
 * Receives the newly chosen LanguageEnum whenever the language changes.
 */
package com.talletra.sdk.common.extension

import com.talletra.sdk.common.define.LanguageEnum

interface LanguageChangeListener {
    fun languageChange(languageEnum: LanguageEnum)
}
