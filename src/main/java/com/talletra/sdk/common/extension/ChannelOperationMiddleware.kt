/*
 * Sends an untyped operation and its params to a channel, which returns a string.
 */
package com.talletra.sdk.common.extension

interface ChannelOperationMiddleware {
    fun channelOperation(operation:Any?, params: Any?):String

}
