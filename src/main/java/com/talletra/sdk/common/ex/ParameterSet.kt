/*
 * Declares public string keys under which channel parameters are passed, such as product details,
 * amount, currency, session and order data. Most keys hold their own constant name, while
 * CHANNEL_CHANNEL and CHANNEL_ANDROID hold lowercase values.
 */
package com.talletra.sdk.common.ex

const val CHANNEL_PRODUCT_ID = "CHANNEL_PRODUCT_ID"
const val CHANNEL_PRODUCT_NAME = "CHANNEL_PRODUCT_NAME"
const val CHANNEL_PRODUCT_SIZE = "CHANNEL_PRODUCT_SIZE"
const val CHANNEL_PRODUCT_DESC = "CHANNEL_PRODUCT_DESC"
const val CHANNEL_PRODUCT_UNIT = "CHANNEL_PRODUCT_UNIT"
const val CHANNEL_AMOUNT = "CHANNEL_AMOUNT"
const val CHANNEL_CURRENCY_CODE = "CHANNEL_CURRENCY_CODE"
const val CHANNEL_SESSION = "CHANNEL_SESSION"
const val CHANNEL_LANGUAGE = "CHANNEL_LANGUAGE"             //注册语言（必填）
const val CHANNEL_ORIENTATION = "CHANNEL_ORIENTATION"       //横竖屏（必填）
const val CHANNEL_PAY_CHANNEL = "CHANNEL_PAY_CHANNEL"       //支付渠道（必填）
const val CHANNEL_APP_ORDER_ID = "CHANNEL_APP_ORDER_ID"     //游戏订单号（必填）
const val CHANNEL_APP_ATTACH = "CHANNEL_APP_ATTACH"         //附加信息（选填）
const val CHANNEL_FORMAL_ENVIRONMENT = "CHANNEL_FORMAL_ENVIRONMENT" // 正服环境（必填）
const val CHANNEL_NOTIFY_URL = "CHANNEL_NOTIFY_URL"
const val CHANNEL_DEVICE_INFO = "CHANNEL_DEVICE_INFO"
const val CHANNEL_APP_ID = "CHANNEL_APP_ID"


/**
 * These two are literal values rather than keys named after themselves, so they differ in form
 * from the CHANNEL_* keys above.
 */
const val CHANNEL_CHANNEL = "channel"
const val CHANNEL_ANDROID = "android"

const val CHANNEL_TEST_ENVIRONMENT = "CHANNEL_TEST_ENVIRONMENT" // 是否测试环境
