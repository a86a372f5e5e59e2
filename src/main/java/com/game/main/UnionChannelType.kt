package com.game.main

import com.talletra.sdk.common.extension.EnumInterface

/**
 * The channel types this game ships; getPath names the class of the channel module that
 * BuilderEntity loads.
 */
enum class UnionChannelType(private val path: String) : EnumInterface {
    UNION("stub.channel.UnionChannel");

    override fun channelName(): String = SDKPlatform.channelName

    override fun getPath(): String = path
}
