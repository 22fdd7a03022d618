package com.cybenia.user.iap;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Queue of unfinished orders. It has its own preferences file, because IapManager.queryOrder
 * treats every key in it as an order.
 */
public class OrderSharePreferencesUtil {
    private static final String FILE_NAME = "ald_iap_orders";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void removeString(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    public static Map<String, ?> getAllString(Context context) {
        return getPreferences(context).getAll();
    }
}
