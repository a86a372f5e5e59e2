/*
 * Defines the integer result codes for initialization, login, parameter checks and payment, plus
 * English text for each failure message; the codes run from 18300 to 18307 with no repeats.
 */
package com.talletra.sdk.common.ex

/**
 * 初始化结果
 */
const val INIT_ING = 18300
const val INIT_FATAL = 18301
/**
 * 登录结果
 */
const val LOGIN_FAIL = 18302
const val LOGIN_CANCEL = 18303
const val PARAMS_ERROR = 18304

/**
 * 消息类型 异常定义 以下为异常结果
 */
const val MESSAGE_TYPE_0 = "The quantity of goods purchased cannot be 0"
const val MESSAGE_TYPE_1 = "Item category cannot be empty"
const val MESSAGE_TYPE_2 = "Commodity acquisition failure"
const val MESSAGE_TYPE_3 = "An unknown error"
const val MESSAGE_TYPE_4 = "Initialization failed. Please check the network Settings"
const val MESSAGE_TYPE_5 = "Payment parameter error"
const val MESSAGE_TYPE_6 = "Server error"
const val MESSAGE_TYPE_7 = "Order creation failed"
const val MESSAGE_TYPE_8 = "Being initialized"
const val MESSAGE_TYPE_9 = "Login failure"

/**
 * 支付结果
 * 支付取消
 * 支付失败
 * 支付成功
 */
const val SCORE_CANCEL = 18305
/**
 * Payment codes continue the same run after PARAMS_ERROR, so any result code can be told apart by
 * its value alone.
 */
const val SCORE_FAIL = 18306
const val SCORE_SUCCEED = 18307
