package com.game.main;

import com.talletra.sdk.common.extension.EnumInterface;

/**
 * The channel types this game ships; getPath names the class of the channel module that
 * BuilderEntity loads.
 */
public enum UnionChannelType implements EnumInterface {
    UNION("stub.channel.UnionChannel");

    private final String path;

    UnionChannelType(String path) {
        this.path = path;
    }

    @Override
    public String channelName() {
        return SDKPlatform.channelName;
    }

    @Override
    public String getPath() {
        return path;
    }
}
