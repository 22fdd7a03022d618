/*
 * Forwards a few SDK and game events to Firebase Analytics through a lazily created singleton.
 * SDK_INIT obtains the FirebaseAnalytics instance that every other case uses. Events reported
 * before it reach a null mFirebaseAnalytics, and those cases would throw. reportTrackEvent guards
 * against that and drops the event instead.
 */
package com.cybenia.common.module.advert.impl;

import android.content.Context;
import android.os.Bundle;

import com.cybenia.common.module.advert.AdvertSdkObserver;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 渠道上报Firebase
 */
public class FireBaseAdvertApi implements AdvertSdkObserver {
    private static FireBaseAdvertApi advertImpl;
    ExecutorService executorService = Executors.newCachedThreadPool();
    private String TAG = "FireBase";
    /**
     * Stays null until an SDK_INIT event is reported.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;

    private FireBaseAdvertApi() {

    }

    public static FireBaseAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new FireBaseAdvertApi();
        }
        return advertImpl;
    }

    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum, Object object) {
        mContext = context;
        Bundle bundle = new Bundle();
        switch (advertStatusEnum) {
            case SDK_INIT:
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                FLogger.d(TAG + "设置SDk初始化");
                break;
            case GAME_CREATE_ROLE:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                break;
            case GAME_LOGIN_ROLE:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                break;
            case GAME_UPDATE_LEVEL:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
                break;
            case SDK_PAY_FINISH:
                // The object must be a JSONObject. Missing keys become empty strings, and the
                // currency is always "USD".
                JSONObject jsonObject = (JSONObject) object;
                bundle.putString(FirebaseAnalytics.Param.PRICE, ("" + jsonObject.optString("amountUsd")));
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                bundle.putString("af_pay", "ald");
                bundle.putString("amount_real", jsonObject.optString("amountReal"));
                bundle.putString("currency_real", jsonObject.optString("currency"));
                bundle.putString("ald_orderid", jsonObject.optString("ald_orderid"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                FLogger.d(TAG + " 上报充值:" + object.toString());
                break;
        }
    }

    @Override
    public void reportTrackEvent(Context context, String eventName, String json) {

        Bundle params = new Bundle();
        params.putString(eventName, json);
        // Events tracked before SDK_INIT are silently dropped.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, params);
        }
    }
}
