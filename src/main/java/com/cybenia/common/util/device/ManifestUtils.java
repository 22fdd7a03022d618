/*
 * Reads one string entry from the app manifest's application meta-data through PackageManager. An
 * unknown package, a missing meta-data bundle, an absent key or a non-string value all come back
 * as an empty string, so callers never get null.
 */
package com.cybenia.common.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cybenia.common.util.futils.FLogger;

public class ManifestUtils {

    /**
     * String meta-data of the application entry in the manifest; "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // The GET_META_DATA flag is what makes PackageManager fill info.metaData; without it
            // the bundle stays null and every key reads as empty.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? "" : metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.d("getMetaData error: " + e.getMessage());
            return "";
        }
    }
}
