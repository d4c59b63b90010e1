package com.iflytek.config;

import android.text.TextUtils;

/**
 * The packing channel of this build and what it switches on: the first-release logo of the
 * splash (whenever a channel is set) and the channel's own update path.
 */
public final class ChannelConfig {

    public static String channel;
    public static String channelId;
    public static boolean channelLogoEnabled;
    public static boolean useChannelUpdate;

    static {
        channel = AppConfig.channel != null ? AppConfig.channel : "";
        channelId = channel;
        channelLogoEnabled = !TextUtils.isEmpty(channel);
        useChannelUpdate = ConfigContext.bool("app_use_channel_update", false);
    }

    private ChannelConfig() {
    }

    public static String getChannel() {
        return channel;
    }
}
