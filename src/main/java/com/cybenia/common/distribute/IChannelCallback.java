/*
 * Calls a channel makes to report init, login, logout, exit and payment outcomes to the SDK core.
 * getOrderId hands over product data and the order and answers through the given ApiCallBack,
 * while onLoginFinish also passes a Handler.
 */
package com.cybenia.common.distribute;

import android.os.Handler;

import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.model.OrderInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * What a channel (IChannel) reports back to the SDK core.
 */
public interface IChannelCallback {

    void onInitFinished(boolean isSucc);

    void onInit(String sdkName, HashMap<String, String> sdkInfo);

    void onLoginFinish(boolean isSucc, JSONObject obj, Handler handler);

    void onLogout();

    void onExit(boolean isExit);

    void getOrderId(JSONObject productObj, OrderInfo orderInfo, ApiCallBack payCallBack);

    void noticeOrder(JSONObject dataObj);

    void onPayFinish(boolean isSucc, OrderInfo orderInfo);
}
