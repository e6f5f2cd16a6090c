/*
 * Stand-in for VasDolly's channel reader (com.leon.channel.helper), which is not served here (the
 * real one reads the channel written into the APK's signing block). This build writes no channel,
 * so it answers configuredChannel, null unless a test or the app's start sets it.
 */
package com.leon.channel.helper;

import android.content.Context;

public final class ChannelReaderUtil {

    /** Channel the APK stands for; null: none written. */
    public static volatile String configuredChannel;

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        return configuredChannel;
    }
}
