/*
 * Sends the SDK's HTTP requests to its server and unwraps the replies for an HttpCallback or an
 * HttpCodeCallback. Each POST body is the JSON of the params, encrypted with AESUtil and wrapped
 * as {"data": …}; doGet instead encrypts the joined query and sends it as a single data parameter.
 * Checked replies pass two layers: an outer JSON envelope whose code must be 200, then its data
 * string, which handleResponse decrypts into an inner JSON whose code must be 0. doPostCode
 * reports failures as a code and message rather than a Throwable, while doGetResult and
 * doPostResult hand back the raw body unchecked. Each call blocks on the connection in the calling
 * thread and invokes the callback there before it returns.
 */
package com.talletra.sdk.common.util

import android.text.TextUtils

import com.talletra.sdk.common.R
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.CONNECT_READ_TIME_OUT
import com.talletra.sdk.common.ex.CONNECT_TIME_OUT
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.innerCall.HttpCodeCallback
import com.talletra.sdk.common.utils.AESUtil
import com.talletra.sdk.common.utils.getThrowable

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLEncoder

import org.json.JSONObject

object HttpUtil {

    /** Placeholder AES key and IV (16 bytes each); the channel SDK server must use the same. */
    const val AES_KEY = "AES_KEY_PLACEHDR"
    const val AES_IV = "AES_IV_PLACEHLDR"


    /**
     * The local json shadows the parameter. The cipher text of the parameter is what goes under
     * data, so encrypt("{}") returns a one-key object {"data":"…"} and never the bare cipher.
     */
    fun encrypt(json: String): String {
        val encryptStr = AESUtil.encrypt(json, AES_KEY, AES_IV)
        val json = JSONObject()
        json.put("data", encryptStr)
        return json.toString()
    }

    /**
     * Works on bare cipher text, not on the {"data": …} wrapper that encrypt builds;
     * handleResponse passes it the outer envelope's data string.
     */
    fun decrypt(json: String): String {
        return AESUtil.decrypt(json, AES_KEY, AES_IV)
    }

    /**
     * 解密响应数据并回调结果
     */
    fun handleResponse(json: String, httpCallback: HttpCallback) {
        // Decrypted text that is not JSON makes this throw out of handleResponse; inside doPost,
        // doPostCode and doGet that exception lands in their catch and becomes onFail.
        val result = JSONObject(decrypt(json))
        // -1 stands for a missing or non-numeric code, so an inner reply without a code, or with
        // an explicit -1, takes the final else branch.
        val code = result.optInt("code", -1)
        if (code != -1) {
            // The inner layer signals success with 0, unlike the outer envelope, which the request
            // methods check for 200.
            if (code == 0) {
                val data = result.optString("data")
                // optString gives "" for an absent key, so absent and blank data both end in the
                // tips_parameterError failure.
                if (!data.isNullOrBlank()) {
                    httpCallback.onSuccess(data)
                } else {
                    // The fallback text comes from LoginCore's current activity; with no activity
                    // the string is null and getThrowable receives null.
                    httpCallback.onFail(
                        getThrowable(
                            LoginCore.instance
                                .activity
                                ?.getString(R.string.tips_parameterError)
                        ))
                }
            } else {
                // A non-zero inner code prefers the server's own message over the generic
                // parameter-error text.
                val message = result.optString("message")
                if (!message.isNullOrBlank()) {
                    httpCallback.onFail(getThrowable(message))
                } else {
                    httpCallback.onFail(
                        getThrowable(
                            LoginCore.instance
                                .activity
                                ?.getString(R.string.tips_parameterError)
                        ))
                }
            }
        } else {
            httpCallback.onFail(
                getThrowable(
                    LoginCore.instance.activity
                        ?.getString(R.string.tips_parameterError)
                ))
        }
    }

    /**
     * 解密响应数据并回调结果
     */
    fun handleResponse(json: String, httpCallback: HttpCodeCallback) {
        // Same checks as the HttpCallback overload, but every failure branch passes null as the
        // code, so the inner code never reaches the caller.
        val result = JSONObject(decrypt(json))
        val code = result.optInt("code", -1)
        if (code != -1) {
            if (code == 0) {
                val data = result.optString("data")
                if (!data.isNullOrBlank()) {
                    httpCallback.onSuccess(data)
                } else {
                    httpCallback.onFail(
                        null,
                        LoginCore.instance.activity
                            ?.getString(R.string.tips_parameterError))
                }
            } else {
                val message = result.optString("message")
                if (!message.isNullOrBlank()) {
                    httpCallback.onFail(null, message)
                } else {
                    httpCallback.onFail(
                        null,
                        LoginCore.instance.activity
                            ?.getString(R.string.tips_parameterError))
                }
            }
        } else {
            httpCallback.onFail(
                null,
                LoginCore.instance.activity
                    ?.getString(R.string.tips_parameterError))
        }
    }

    /**
     * post请求json
     */
    fun doPost(
        url: String,
        params: Any,
        httpCallback: HttpCallback
    ) {
        // Declared outside the try so the finally block can reach them after a failure part-way
        // through.
        var connection: HttpURLConnection? = null
        var reader: BufferedReader? = null

        try {
            // Only a JSONObject or a Map is serialised; any other params type sends the encryption
            // of the empty string.
            val jsonParams = when(params) {
                is JSONObject -> params.toString()
                is Map<*, *> -> JSONObject(params).toString()
                else -> {
                    ""
                }
            }

            // reqStr is the {"data": …} wrapper text, not the cipher alone.
            val reqStr = encrypt(jsonParams)

            // Proxy.NO_PROXY sends the request straight to the host, past any system proxy. No
            // connect or read timeout is set here, so the connection's defaults apply.
            val conn = URL(url).openConnection(Proxy.NO_PROXY) as HttpURLConnection
            connection = conn

            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.setRequestProperty("accept", "application/json")
            conn.setRequestProperty("X-AC-ENC-KEY", "open")
            // zh-CN only for LanguageEnum.CHINESE; every other language value asks for en-US.
            conn.setRequestProperty(
                "Accept-Language",
                if (LoginCore.instance.language == LanguageEnum.CHINESE) "zh-CN" else "en-US"
            )

            if (!TextUtils.isEmpty(reqStr)) {
                val postData = reqStr.toByteArray()
                // Kotlin's toByteArray encodes UTF-8, so the header counts bytes rather than
                // characters, matching what is written below.
                conn.setRequestProperty("Content-Length", postData.size.toString())
                //发送参数
                val outputStream = conn.outputStream

                outputStream.write(reqStr.toByteArray())
                outputStream.flush()
                outputStream.close()
            }

            // Reading responseCode sends the request and waits for the status; any status but 200
            // is reported as text such as "HTTP 500".
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {

                reader = BufferedReader(InputStreamReader(conn.inputStream))
                // Only the first line of the body is read, so the server's envelope must arrive on
                // one line.
                val encryptDataStr = reader.readLine()
                //解析json
                val json = JSONObject(encryptDataStr)

                // The outer envelope uses 200 for success; its data field holds cipher text, not
                // plain JSON.
                val code = json.optInt("code", -1)

                if (code != -1) {
                    if (code == 200) {
                        val data = json.optString("data")
                        if (!data.isNullOrBlank()) {
                            // handleResponse decrypts this and applies the inner code-0 check
                            // before onSuccess sees the data.
                            handleResponse(data, httpCallback)
                        } else {
                            httpCallback.onFail(
                                getThrowable(
                                    LoginCore.instance
                                        .activity
                                        ?.getString(
                                            R.string.tips_parameterError
                                        )
                                ))
                        }
                    } else {
                        val message = json.optString("message")
                        if (!message.isNullOrBlank()) {
                            httpCallback.onFail(getThrowable(message))
                        } else {
                            httpCallback.onFail(
                                getThrowable(
                                    LoginCore.instance
                                        .activity
                                        ?.getString(
                                            R.string.tips_parameterError
                                        )
                                ))
                        }
                    }
                } else {
                    httpCallback.onFail(
                        getThrowable(
                            LoginCore.instance.activity
                                ?.getString(
                                    R.string.tips_parameterError
                                )
                        ))
                }
            } else {
                httpCallback.onFail(getThrowable("HTTP ${conn.responseCode}"))
            }
        } catch (e: Exception) {
            // Every exception from connecting, writing, reading or parsing is passed to onFail
            // unchanged.
            e.printStackTrace()
            httpCallback.onFail(e)
        } finally {
            reader?.let {
                try {
                    it.close()
                    connection?.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * post请求json
     */
    fun doPostCode(
        url: String,
        params: Any,
        httpCallback: HttpCodeCallback
    ) {
        // Same request as doPost; only the reporting differs, through HttpCodeCallback.
        var connection: HttpURLConnection? = null
        var reader: BufferedReader? = null

        try {
            val jsonParams = when(params) {
                is JSONObject -> params.toString()
                is Map<*, *> -> JSONObject(params).toString()
                else -> {
                    ""
                }
            }

            val reqStr = encrypt(jsonParams)

            val conn = URL(url).openConnection(Proxy.NO_PROXY) as HttpURLConnection
            connection = conn

            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.setRequestProperty("accept", "application/json")
            conn.setRequestProperty("X-AC-ENC-KEY", "open")
            conn.setRequestProperty(
                "Accept-Language",
                if (LoginCore.instance.language == LanguageEnum.CHINESE) "zh-CN" else "en-US"
            )

            if (!TextUtils.isEmpty(reqStr)) {
                val postData = reqStr.toByteArray()
                conn.setRequestProperty("Content-Length", postData.size.toString())
                //发送参数
                val outputStream = conn.outputStream

                outputStream.write(reqStr.toByteArray())
                outputStream.flush()
                outputStream.close()
            }

            if (conn.responseCode == HttpURLConnection.HTTP_OK) {

                reader = BufferedReader(InputStreamReader(conn.inputStream))
                val encryptDataStr = reader.readLine()
                //解析json
                val json = JSONObject(encryptDataStr)

                val code = json.optInt("code", -1)

                if (code != -1) {
                    // Only this outer success path reaches the inner check, where failures carry a
                    // null code.
                    if (code == 200) {
                        val data = json.optString("data")
                        if (!data.isNullOrBlank()) {
                            handleResponse(data, httpCallback)
                        } else {
                            httpCallback.onFail(
                                null,
                                LoginCore.instance.activity
                                    ?.getString(R.string.tips_parameterError))
                        }
                    } else {
                        val message = json.optString("message")
                        if (!message.isNullOrBlank()) {
                            // The outer code reaches the caller with the server's message, e.g. an
                            // envelope {"code":500,"message":"busy"} yields onFail(500, "busy").
                            httpCallback.onFail(code, message)
                        } else {
                            httpCallback.onFail(
                                code,
                                LoginCore.instance.activity
                                    ?.getString(R.string.tips_parameterError))
                        }
                    }
                } else {
                    httpCallback.onFail(
                        null,
                        LoginCore.instance.activity
                            ?.getString(R.string.tips_parameterError))
                }
            } else {
                // The HTTP status appears only inside the message; the code argument stays null.
                httpCallback.onFail(null, "HTTP ${conn.responseCode}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is reduced to its message, which may itself be null.
            httpCallback.onFail(null, e.message)
        } finally {
            reader?.let {
                try {
                    it.close()
                    connection?.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun doGet(
        url: String,
        params: Map<String, String>,
        httpCallback: HttpCallback
    ) {
        try {
            // The whole query travels encrypted in one parameter, so the final URL has the form
            // url?data=<encoded cipher>.
            val stringBuffer = StringBuffer().append("${url}?").append("data=")

            val stb = StringBuffer()
            // Pairs are joined as key=value with & in the map's iteration order and are not
            // URL-encoded before encryption, e.g. {a=1, b=2} becomes a=1&b=2.
            for (index in 0 until params.keys.size) {
                val key = params.keys.toTypedArray()[index]
                if (index == 0) {
                    stb.append("${key}=${params[key]}")
                } else {
                    stb.append("&${key}=${params[key]}")
                }
            }

            // The cipher text is URL-encoded as UTF-8 so characters reserved in a query survive
            // the trip to the server.
            stringBuffer.append(
                URLEncoder.encode(
                    AESUtil.encrypt(
                    stb.toString(),
                    AES_KEY,
                    AES_IV
                ), "utf-8"))

            val url = URL(stringBuffer.toString())

            val connection = url.openConnection(Proxy.NO_PROXY) as HttpURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("X-AC-ENC-KEY", "open")
            // Unlike the POST methods, both GET methods bound the connect and read waits with the
            // shared timeout constants.
            connection.connectTimeout = CONNECT_TIME_OUT
            connection.readTimeout = CONNECT_READ_TIME_OUT
            connection.connect()

            // A non-200 status leaves response empty; JSONObject("") then throws, and the catch
            // passes that JSONException to onFail, so the status itself is not reported.
            val response = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = connection.inputStream
                val baos = ByteArrayOutputStream()
                var len = 0
                val buffer = ByteArray(1024)
                // Reads the whole body in 1024-byte chunks, whereas the POST methods keep only the
                // first line.
                while (inputStream.read(buffer).also { len = it } != -1) {
                    baos.write(buffer, 0, len)
                }
                // ByteArrayOutputStream.toString decodes with the platform's default charset.
                val result = baos.toString()

                baos.close()
                inputStream.close()

                result
            } else {
                ""
            }

            connection.disconnect()

            // Same two-layer envelope checks as doPost: outer code 200, then handleResponse for
            // the encrypted data.
            val json = JSONObject(response)
            val code = json.optInt("code", -1)
            if (code != -1) {
                if (code == 200) {
                    val data = json.optString("data")
                    if (!data.isNullOrBlank()) {
                        handleResponse(data, httpCallback)
                    } else {
                        httpCallback.onFail(
                            getThrowable(
                                LoginCore.instance
                                    .activity
                                    ?.getString(R.string.tips_parameterError)
                            ))
                    }
                } else {
                    val message = json.optString("message")
                    if (!message.isNullOrBlank()) {
                        httpCallback.onFail(getThrowable(message))
                    } else {
                        httpCallback.onFail(
                            getThrowable(
                                LoginCore.instance
                                    .activity
                                    ?.getString(R.string.tips_parameterError)
                            ))
                    }
                }
            } else {
                httpCallback.onFail(
                    getThrowable(
                        LoginCore.instance.activity
                            ?.getString(
                                R.string.tips_parameterError
                            )
                    ))
            }
        } catch (e: Exception) {
            // Any failure, including the parse error of an empty non-200 body, reaches the caller
            // as the exception itself.
            httpCallback.onFail(e)
        }
    }

    fun doGetResult(
        url: String,
        params: Map<String, String>,
        httpCallback: HttpCallback
    ) {
        try {
            val stringBuffer = StringBuffer()
            // Nothing here is encrypted or URL-encoded: keys and values go into the query as
            // given, so callers must pass values that are already safe in a URL.
            stringBuffer.append("${url}?")
            for (index in 0 until params.keys.size) {
                val key = params.keys.toTypedArray()[index]
                if (index == 0) {
                    stringBuffer.append("${key}=${params[key]}")
                } else {
                    stringBuffer.append("&${key}=${params[key]}")
                }
            }

            val url = URL(stringBuffer.toString())

            val connection = url.openConnection(Proxy.NO_PROXY) as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = CONNECT_TIME_OUT
            connection.readTimeout = CONNECT_READ_TIME_OUT
            connection.setRequestProperty("X-AC-ENC-KEY", "open")
            connection.connect()

            // The body is read in full, as in doGet, but never parsed.
            val response = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = connection.inputStream
                val baos = ByteArrayOutputStream()
                var len = 0
                val buffer = ByteArray(1024)
                while (inputStream.read(buffer).also { len = it } != -1) {
                    baos.write(buffer, 0, len)
                }
                val result = baos.toString()

                baos.close()
                inputStream.close()

                result
            } else {
                ""
            }

            connection.disconnect()

            // The raw body goes to onSuccess without any envelope check; a non-200 status reaches
            // it as the empty string.
            httpCallback.onSuccess(response)
        } catch (e: Exception) {
            httpCallback.onFail(e)
        }
    }

    /**
     * post请求json
     */
    fun doPostResult(
        url: String,
        params: Map<String, String>,
        httpCallback: HttpCallback
    ) {
        var connection: HttpURLConnection? = null
        var reader: BufferedReader? = null

        var result = ""

        try {
            // Unlike doPost, params is always a Map and is serialised without a type check.
            val jsonParams = JSONObject(params).toString()
            val reqStr = encrypt(jsonParams)

            val conn = URL(url).openConnection(Proxy.NO_PROXY) as HttpURLConnection
            connection = conn

            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            conn.setRequestProperty("accept", "application/json")
            conn.setRequestProperty("X-AC-ENC-KEY", "open")
            conn.setRequestProperty(
                "Accept-Language",
                if (LoginCore.instance.language == LanguageEnum.CHINESE) "zh-CN" else "en-US"
            )

            if (!TextUtils.isEmpty(reqStr)) {
                val postData = reqStr.toByteArray()
                conn.setRequestProperty("Content-Length", postData.size.toString())
                //发送参数
                val outputStream = conn.outputStream

                outputStream.write(reqStr.toByteArray())
                outputStream.flush()
                outputStream.close()
            }

            // Only the first line of a 200 reply is kept; any other status leaves result as the
            // empty string.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                reader = BufferedReader(InputStreamReader(conn.inputStream))
                result = reader.readLine()
            }
        } catch (e: Exception) {
            // The exception goes to onFail while result keeps its empty value.
            e.printStackTrace()
            httpCallback.onFail(e)
        } finally {
            reader?.let {
                try {
                    reader.close()
                    connection?.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // 无论请求是否失败，都会回调 onSuccess（失败时为空串）
        httpCallback.onSuccess(result)
    }
}
