/*
 * Hands an Android Configuration to a middleware after a configuration change.
 */
package com.talletra.sdk.common.extension

import android.content.res.Configuration

interface OnConfigurationChangedMiddleware {
    fun config(configuration: Configuration)
}
