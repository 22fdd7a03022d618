package com.cybenia.common.util.futils;

/**
 * Second log entry of the SDK; follows the same switch as FLogger.
 */
public class Logger {
    private static final String TAG = "AldLogger";

    public static void d(String msg) {
        FLogger.d(TAG, msg);
    }
}
