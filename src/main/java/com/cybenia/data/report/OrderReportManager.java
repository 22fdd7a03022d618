package com.cybenia.data.report;

import android.app.Activity;
import android.content.SharedPreferences;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiResultCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.module.advert.AdvertSdkObserverApi;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReportManager {
    /**
     * Volatile stops another thread from seeing a partly built instance through the unlocked first
     * check.
     */
    private static volatile OrderReportManager instance;
    private String currentOrderId; // 限定为单订单
    private final Object lock = new Object();

    /**
     * 内存中已上报订单（线程安全）
     */
    private final ConcurrentHashMap<String, Boolean> memoryReportedCache = new ConcurrentHashMap<>();

    private OrderReportManager() {

    }

    public static OrderReportManager getInstance() {
        if (instance == null) {
            synchronized (OrderReportManager.class) {
                if (instance == null) {
                    instance = new OrderReportManager();
                }
            }
        }
        return instance;
    }

    public void setCurrentOrder(String orderId) {
        synchronized (lock) {
            this.currentOrderId = orderId;
        }
    }

    /**
     * 检查当前订单
     */
    public void checkAndReportOrder(Activity activity) {
        synchronized (lock) {
            if (currentOrderId == null || currentOrderId.isEmpty()) {
                return;
            }
            // The lock covers reading currentOrderId and the early duplicate check; the callback
            // marks under the instance monitor instead.
            checkOrderToReport(activity, currentOrderId);
        }
    }

    /**
     * 单订单查询与上报（去重通过 activity 的 SharedPreferences + 内存缓存）
     */
    private void checkOrderToReport(Activity activity, String orderId) {
        // Orders are deduplicated by order id in this private file, so each one reports at most
        // once per install.
        SharedPreferences sp = activity.getSharedPreferences("reported_orders", Activity.MODE_PRIVATE);
        // 检查内存缓存与持久化记录（快速拦截）
        if (memoryReportedCache.containsKey(orderId) || sp.contains(orderId)) {
            return;
        }

        ApiClient.getInstance().apiCheckStatus(orderId, new ApiResultCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // A failed query marks nothing, so the order can be checked again later.
                if (resultInfo.code != 0) {
                    Logger.d("订单查询返回：" + resultInfo.msg);
                    return;
                }

                try {
                    JSONObject json = new JSONObject(resultInfo.data);
                    String amountUsd = json.optString("amount_usd");
                    String amountReal = json.optString("amount_real");
                    String currency = json.optString("currency");
                    int status = json.optInt("status");

                    JSONObject objParams = new JSONObject();
                    objParams.put("amountUsd", amountUsd);
                    objParams.put("amountReal", amountReal);
                    objParams.put("currency", currency);
                    objParams.put("ald_orderid", orderId);

                    // Only status 1 marks and reports; any other status, or a missing one (optInt
                    // gives 0), leaves the order unmarked so a later check queries again.
                    if (status == 1) { // 成功
                        // 同步块，原子化标记上报
                        synchronized (OrderReportManager.this) {
                            // 再次检查，防并发（双重检查锁定）
                            if (memoryReportedCache.containsKey(orderId) || sp.contains(orderId)) {
                                return;
                            }

                            // 原子标记
                            memoryReportedCache.put(orderId, true);
                            // apply() writes to disk asynchronously, so the memory cache is what
                            // blocks a repeat in the meantime; the stored key stops repeats after
                            // a restart.
                            sp.edit().putBoolean(orderId, true).apply();
                        }

                        Logger.d("订单查询完成-成功");
                        // 仅在标记后上报
                        AdvertSdkObserverApi.getInstance().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext,
                                AdvertStatusEnum.SDK_PAY_FINISH,
                                objParams);
                    }
                } catch (JSONException e) {
                    // A malformed response escapes the callback as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 清空当前订单
     */
    public void clearCurrentOrder() {
        synchronized (lock) {
            currentOrderId = null;
        }
    }

}
