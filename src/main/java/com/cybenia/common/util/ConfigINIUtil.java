package com.cybenia.common.util;

import android.content.Context;

/**
 * Reads the assets config file ald_config.ini, the same file as Utils.ConfigUtil.
 */
public class ConfigINIUtil {

    public static String readConfigFromFile(Context context, String key, String defaultValue) {
        return Utils.ConfigUtil.readConfigFromFile(context, key, defaultValue);
    }
}
