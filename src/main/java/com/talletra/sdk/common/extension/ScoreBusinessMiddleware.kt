/*
 * A single parameterless score action that a middleware implements.
 */
package com.talletra.sdk.common.extension

interface ScoreBusinessMiddleware {
    fun score()

}
