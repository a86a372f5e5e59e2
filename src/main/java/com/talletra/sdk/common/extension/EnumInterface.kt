/*
 * Implementers supply a channel name and a path string.
 */
package com.talletra.sdk.common.extension

interface EnumInterface {
    fun channelName():String
     fun getPath():String
}
