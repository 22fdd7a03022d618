/*
 * Shows long-duration toasts; dshow shows one only while SDKSettings.isDebug is true, and show
 * does so unconditionally.
 */
package com.fenvolin.goddess.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class SHToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void dshow(Context context, String msg) {
        if (SDKSettings.isDebug) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
