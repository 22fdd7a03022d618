package com.cybenia.data.report;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered report channels. Nothing registers one, so getChannel answers null and AldUserSDK
 * uses ReportSDKEmpty.
 */
public class ReportSDKFactory {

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
