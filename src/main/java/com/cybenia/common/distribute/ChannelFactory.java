package com.cybenia.common.distribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered channels. Nothing registers one, so getChannel answers null and GameSdkImpl falls
 * back to AldUserSDK.
 */
public class ChannelFactory {

    private static final List<Object> channels = new ArrayList<>();

    /**
     * The registered instance of the given type, or null.
     */
    public static <T> T getChannel(Class<T> clazz) {
        for (Object channel : channels) {
            if (clazz.isInstance(channel)) {
                return clazz.cast(channel);
            }
        }
        return null;
    }
}
