/*
 * Holds static helpers for dp/px conversion, random strings, a clock-time window test and toasts
 * that are forced onto the main thread. No shared state exists apart from the fixed character set
 * that random strings draw from.
 */
package com.talletra.sdk.common.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random

class Utils {
    companion object {
        /** 字符串随机种子 */
        private val str = "abcdefghijklmnopqrstuvwxyz0123456789"

        /**
         * Dp转像素
         */
        fun dip2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5,
            // which becomes 28.
            return (dpValue * scale + 0.5f).toInt()
        }

        /**
         * 像素转Dp
         */
        fun px2dip(context: Context, pxValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (pxValue / scale + 0.5f).toInt()
        }

        /**
         * 生成随机字符串
         */
        internal fun getRandomString(length: Int): String {
            // Each of the 36 possible indices maps to one character of `str`; with a length of
            // zero or less the built string is blank, so the fixed fallback is returned instead.
            val random = Random()
            val sb = StringBuffer()
            for (i in 0 until length) {
                val number = random.nextInt(36)
                sb.append(str[number])
            }
            return sb.toString().ifBlank { "7fCE82R94kLQjYMwzKYYC4S1m1nlNNP0" }
        }

        /**
         * Only hours and minutes are compared, all parsed onto the same day. The result is true
         * when the server time falls outside the begin–end window, with either boundary counting
         * as outside. When begin is later than end, as with 22:00–08:00, the window wraps past
         * midnight, so 12:00 gives true and 23:00 gives false.
         */
        internal fun belongCalendar(beginTimeInfo: String, endTimeInfo: String, serverTime: Int): Boolean {
            //设置当前时间
            val df = SimpleDateFormat("HH:mm")
            val nowTime = Calendar.getInstance()
            nowTime.time = df.parse(df.format(Date(serverTime * 1000L)))
            //设置开始时间
            val beginTime = Calendar.getInstance()
            beginTime.time = df.parse(beginTimeInfo)
            //设置结束时间
            val endTime = Calendar.getInstance()
            endTime.time = df.parse(endTimeInfo)
            return if (beginTime.after(endTime)) {
                nowTime.after(endTime) && nowTime.before(beginTime)
            } else !(nowTime.after(beginTime) && nowTime.before(endTime))
        }

        /**
         * 强制在主线程中显示Toast
         */
        fun showToast(context: Activity, content: String) {
            if (Thread.currentThread().name == "main") {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
            } else {
                context.runOnUiThread {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
