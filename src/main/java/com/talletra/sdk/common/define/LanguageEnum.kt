package com.talletra.sdk.common.define

/**
 * 多语言 目前支持
 * 1. 跟随系统语言
 * 2. 中文
 * 3. 英文
 * 4. 菲律宾
 * */
enum class LanguageEnum{
    /**
     * SYSTEM follows the device language; the other values force one fixed language.
     */
    CHINESE,
    ENGLISH,
    // 菲律宾
    PHILIPPINES,
    //系统语言
    SYSTEM
}
