/*
 * Static helpers that read and write strings and booleans in one app-private SharedPreferences
 * file named by PREFERENCE_NAME. Each call looks the file up again through the context it is
 * given.
 */
package com.fenvolin.goddess.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the SDK's one app-private SharedPreferences file.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "fenvolin_sdk";

    /**
     * The private constructor prevents instances; every member is static.
     */
    private PreferencesUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Answers "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the value even before it is on disk.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
