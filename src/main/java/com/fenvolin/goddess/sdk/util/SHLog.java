/*
 * Thin wrappers over android.util.Log that emit only when SDKSettings.isDebug is true, all under
 * the fixed tag SHLog. Each message is prefixed with the calling class and method, found from the
 * stack trace in buildMessage.
 */
package com.fenvolin.goddess.sdk.util;

import android.util.Log;

public class SHLog {

    protected static final String TAG = "SHLog";

    private SHLog() {
    }

    public static void d(String message) {
        if (SDKSettings.isDebug) {
            Log.d(TAG, buildMessage(message));
        }
    }

    public static void d(String message, Throwable e) {
        if (SDKSettings.isDebug) {
            Log.d(TAG, buildMessage(message), e);
        }
    }

    public static void v(String message) {
        if (SDKSettings.isDebug) {
            Log.v(TAG, buildMessage(message));
        }
    }

    public static void v(String message, Throwable e) {
        if (SDKSettings.isDebug) {
            Log.v(TAG, buildMessage(message), e);
        }
    }

    public static void w(String message) {
        if (SDKSettings.isDebug) {
            Log.w(TAG, buildMessage(message));
        }
    }

    /**
     * Logs only the throwable, with no caller prefix, since it skips buildMessage.
     */
    public static void w(Throwable ioe) {
        if (SDKSettings.isDebug) {
            Log.w(TAG, ioe);
        }
    }

    public static void w(String message, Throwable e) {
        if (SDKSettings.isDebug) {
            Log.w(TAG, buildMessage(message), e);
        }
    }

    public static void i(String message) {
        if (SDKSettings.isDebug) {
            Log.i(TAG, buildMessage(message));
        }
    }

    public static void i(String message, Throwable e) {
        if (SDKSettings.isDebug) {
            Log.i(TAG, buildMessage(message), e);
        }
    }

    public static void e(String message) {
        if (SDKSettings.isDebug) {
            Log.e(TAG, buildMessage(message));
        }
    }

    public static void e(String message, Throwable e) {
        if (SDKSettings.isDebug) {
            Log.e(TAG, buildMessage(message), e);
        }
    }

    protected static String buildMessage(String message) {
        // Index 2 skips this method (0) and the SHLog wrapper (1), reaching the wrapper's caller;
        // a call from com.x.Foo.bar() yields "com.x.Foo.bar(): msg". Calling buildMessage from any
        // other depth names the wrong frame.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return caller.getClassName() + "." + caller.getMethodName() + "(): " + message;
    }
}
