/*
 * Callbacks through which a channel SDK reports its init, login, payment, logout and exit results
 * to the user SDK. getOrderId takes an ApiCallBack for its reply.
 */
package com.cybenia.user.distribute;

import android.os.Handler;

import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.model.OrderInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Results a channel SDK (IThird) reports back to the user SDK.
 */
public interface IThirdBack {
    void onInit(String sdkName, HashMap<String, String> temp);

    void onInitFinished(boolean result);

    void onPayFinish(boolean result, OrderInfo orderInfo);

    void onLogout();

    void onLoginFinish(boolean result, JSONObject channelData, Handler handler);

    void onExit(boolean result);

    void getOrderId(JSONObject channelData, OrderInfo orderInfo, ApiCallBack callBack);

    void noticeOrder(JSONObject channelData);
}
