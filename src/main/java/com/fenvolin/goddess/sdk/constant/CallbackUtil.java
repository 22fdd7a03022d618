/*
 * Keeps one shared pay, login and payment-start callback in static fields, so code that finishes a
 * flow can reach the listener registered when it started.
 */
package com.fenvolin.goddess.sdk.constant;

import com.fenvolin.goddess.callback.LoginCallback;
import com.fenvolin.goddess.callback.PayCallback;
import com.fenvolin.goddess.callback.StartGooglePayCallback;

public class CallbackUtil {
    /**
     * Each slot holds only the latest value set and stays null until a setter runs.
     */
    public static PayCallback callback;
    public static LoginCallback loginCallback;
    public static StartGooglePayCallback startGooglePayCallback;

    public static void setCallback(PayCallback cb) {
        callback = cb;
    }

    public static PayCallback getCallback() {
        return callback;
    }

    public static void setLoginCallback(LoginCallback lcb) {
        loginCallback = lcb;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setStartGooglePayCallback(StartGooglePayCallback scb) {
        startGooglePayCallback = scb;
    }

    public static StartGooglePayCallback getStartGooglePayCallback() {
        return startGooglePayCallback;
    }
}
