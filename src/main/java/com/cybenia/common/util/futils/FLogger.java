package com.cybenia.common.util.futils;

import android.util.Log;

/**
 * SDK log. Prints through android.util.Log only while switched on (config SDK_LOG_SWITCH).
 */
public class FLogger {
    private static final String TAG = "AldSDK";
    private static boolean sSwitch = false;

    public static void setSwitch(boolean on) {
        sSwitch = on;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sSwitch) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
