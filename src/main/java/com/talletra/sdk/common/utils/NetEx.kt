/*
 * Wraps an optional message in a plain Throwable without a cause.
 */
package com.talletra.sdk.common.utils

fun getThrowable(message: String?): Throwable {
    return Throwable(message)
}
