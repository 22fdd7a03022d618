package com.cybenia.common.util.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.thread.ThreadManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class DeviceUtils {
    private static final String SP_NAME = "ald_device";
    private static final String KEY_CUSTOMER_ID = "customer_id";
    private static volatile String googleAdvertisingId = "";

    /**
     * Fetches the Google advertising id on a worker thread and keeps it; returns at once.
     */
    public static void googleAdvertisingIdInit(final Context context) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null && info.getId() != null) {
                        googleAdvertisingId = info.getId();
                    }
                    FLogger.d("googleAdvertisingId: " + googleAdvertisingId);
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    FLogger.d("googleAdvertisingIdInit error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Stable id of this device: fixed the first time it is asked for (the advertising id when
     * already known, else a random UUID) and kept in private prefs from then on.
     */
    public static synchronized String getCustomerId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String customerId = sp.getString(KEY_CUSTOMER_ID, "");
        if (TextUtils.isEmpty(customerId)) {
            customerId = TextUtils.isEmpty(googleAdvertisingId) ? UUID.randomUUID().toString() : googleAdvertisingId;
            sp.edit().putString(KEY_CUSTOMER_ID, customerId).apply();
        }
        return customerId;
    }
}
