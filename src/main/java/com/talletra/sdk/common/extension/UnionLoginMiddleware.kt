/*
 * Default methods pass a union login's success or failure to the user callback held by LoginCore's
 * shared instance. If that callback is null, nothing is sent.
 */
package com.talletra.sdk.common.extension

import com.talletra.sdk.common.event.LoginCore

interface UnionLoginMiddleware {
    fun unionLoginSuccess(session: String, type: String?, isSaveType: Boolean?) {
        LoginCore.instance.userCallback?.loginSuccess(session, type, isSaveType)
    }

    fun unionLoginFail(code: Int, message: String?) {
        LoginCore.instance.userCallback?.loginFail(code, message)
    }
}
