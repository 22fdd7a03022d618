/*
 * Dispatches an integer extension code from the game through a switch. The known code goes to
 * GameSdkImpl together with the caller's callback; any other code reports failure on that same
 * callback straight away.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.util.futils.FLogger;

/**
 * Extension functions called by code: 103 customer service. Any other code fails.
 */
public class Extend {

    private Extend() {
    }

    private static class SingletonHolder {
        private static final Extend INSTANCE = new Extend();
    }

    public static Extend getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int code, ExtendCallBack callBack) {
        FLogger.d("Extend callFunctionWithParamsCallBack() " + code);
        switch (code) {
            case 103:
                GameSdkImpl.getInstance().skipCustomerService(activity, callBack);
                break;
            default:
                // callBack must be non-null. An unknown code such as 104 calls onFailed before
                // this method returns.
                callBack.onFailed();
                break;
        }
    }
}
