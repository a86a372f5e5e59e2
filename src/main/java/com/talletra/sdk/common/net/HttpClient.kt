/*
 * Provides one shared client. Each of its methods hands a request to the shared ThreadPoolUtils
 * pool and returns at once. The matching HttpUtil call then runs on a pool thread and reports
 * through the given callback. Callers get no return value and must wait for the callback.
 */
package com.talletra.sdk.common.net

import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.innerCall.HttpCodeCallback
import com.talletra.sdk.common.util.HttpUtil
import org.json.JSONObject

class HttpClient {
    companion object {
        /**
         * Built on first access. SYNCHRONIZED makes concurrent first callers receive the same
         * instance.
         */
        val instance: HttpClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HttpClient()
        }
    }

    /**
     * If the pool rejects the task, ThreadPoolUtils only logs the rejection and HttpUtil never
     * runs, so this callback is not called.
     */
    fun doGet(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        ThreadPoolUtils.instance.execute { HttpUtil.doGet(url, params, httpCallback) }
    }

    fun doPost(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        ThreadPoolUtils.instance.execute { HttpUtil.doPost(url, params, httpCallback) }
    }

    /**
     * Overload picked when params is a JSONObject rather than a string map.
     */
    fun doPost(url: String, params: JSONObject, httpCallback: HttpCallback) {
        ThreadPoolUtils.instance.execute { HttpUtil.doPost(url, params, httpCallback) }
    }

    /**
     * Same hand-off, but a failure arrives as a code and message through HttpCodeCallback.
     */
    fun doPostCode(url: String, params: JSONObject, httpCallback: HttpCodeCallback) {
        ThreadPoolUtils.instance.execute { HttpUtil.doPostCode(url, params, httpCallback) }
    }

    fun doGetResult(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        ThreadPoolUtils.instance.execute { HttpUtil.doGetResult(url, params, httpCallback) }
    }
    fun doPostResult(url: String, params: Map<String, String>, httpCallback: HttpCallback) {
        ThreadPoolUtils.instance.execute { HttpUtil.doPostResult(url, params, httpCallback) }
    }
}
