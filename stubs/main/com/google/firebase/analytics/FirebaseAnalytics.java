/*
 * Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (not available here).
 * A plain stand-in that sends nothing: it keeps the names of the logged events in `events` and
 * prints each one.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /**
     * Names of the events given to logEvent, in order.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        System.out.println("Firebase <- " + name + " " + params);
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String LEVEL_UP = "level_up";
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
    }
}
