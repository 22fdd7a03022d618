/*
 * Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib (not available here). A plain
 * stand-in that sends nothing: it keeps the names of the logged events in `events`, prints each
 * one, and answers every request listener with onSuccess().
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /**
     * Names of the events given to logEvent, in order.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The id given to setCustomerIdAndLogSession, or null.
     */
    public volatile String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void waitForCustomerUserId(boolean wait) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        return this;
    }

    public void setDebugLog(boolean debug) {
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        listener.onSuccess();
    }

    public void setCustomerIdAndLogSession(String customerUserId, Context context) {
        this.customerUserId = customerUserId;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        events.add(eventName);
        System.out.println("AppsFlyer <- " + eventName + " " + eventValues);
        listener.onSuccess();
    }
}
