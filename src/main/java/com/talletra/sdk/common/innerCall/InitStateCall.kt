/*
 * Reports whether initialization succeeded, or failed with a message.
 */
package com.talletra.sdk.common.innerCall

interface InitStateCall {
    fun succeed()
    fun fail(msg:String)
}
