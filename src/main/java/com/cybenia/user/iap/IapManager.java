/*
 * Persists pending in-app purchases in order preferences, sends payment results from several
 * stores to the game server, and clears stored orders once the server answers. saveOrder writes
 * one entry per order, under a caller-given key or a generated url_ key, and queryOrder replays
 * every stored entry to the server. The per-store notify methods run their server request through
 * ThreadManager and trigger an order report. Most of them then pass the reply to
 * orderNotifyResult, which reads its code field, reports to the game and decides whether the
 * stored entry is deleted.
 */
package com.cybenia.user.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.module.advert.AdvertSdkObserverApi;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * comment:内购订单的保存、补单与服务端通知
 */

public class IapManager {
    /**
     * Stores pid, timestamp and pay type as one JSON string under key, overwriting any earlier
     * entry with that key. If a put fails, the fields already added are still saved. queryOrder
     * reads them back as p, ts and payType.
     */
    public static void saveOrder(Context context, String key, String pid,
                                 String timestamp, String pay_type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p", pid);
            jsonObject.put("ts", timestamp);
            jsonObject.put("payType",pay_type);
            FLogger.d("IapManager saveOrder() pay_type " + pay_type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OrderSharePreferencesUtil.setString(context, key, jsonObject.toString());
    }

    /**
     * Each call makes a fresh key, url_ plus a random UUID, so saving the same url twice leaves
     * two entries that are both replayed. The map is stored as a JSON string under map_info, not
     * as a nested object. The url_ prefix is what routes the entry to the url branch of
     * queryOrder.
     */
    public static void saveOrder(Context context, final String key, final Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", key);
            JSONObject innerJsonObj = new JSONObject(map);
            jsonObject.put("map_info", innerJsonObj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OrderSharePreferencesUtil.setString(context, "url_" + UUID.randomUUID().toString(), jsonObject.toString());
    }

    /**
     * Removes whatever entry is stored under the given key; orderNotifyResult passes either a
     * stored key or an order id.
     */
    public static void deleteOrder(Context context, String pid) {
        OrderSharePreferencesUtil.removeString(context, pid);
    }

    public static void queryOrder(final Activity activity) {
        // Keys come from the full preference map, but each value is read again through getString
        // before parsing.
        Map<String, ?> mapInfo = OrderSharePreferencesUtil.getAllString(activity);
        if (mapInfo == null || mapInfo.size() <= 0) return;
        for (final String key : mapInfo.keySet()) {
            String value = OrderSharePreferencesUtil.getString(activity, key);
            if (key.startsWith("url_")) {
                try {
                    // An entry that is not valid JSON is skipped and stays stored, so it is met
                    // again on the next call.
                    JSONObject jsonObject = new JSONObject(value);
                    String url = jsonObject.optString("url");
                    String mapInfoStr = jsonObject.optString("map_info");
                    ApiClient.getInstance().apiPayNotify(url, mapInfoStr, new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            OrderReportManager.getInstance().checkAndReportOrder(GameSdkImpl.
                                    getInstance().mActivity);
                            // show is false, so the game gets no pay callback. A success or
                            // failure code deletes the entry; an empty reply keeps it.
                            orderNotifyResult(false, result, key);
                        }
                    });
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(value);
                    String pid = jsonObj.optString("p");
                    String timestamp = jsonObj.optString("ts");
                    String pay_type = jsonObj.optString("payType");
                    FLogger.d("IapManager queryOrder() pay_type " + pay_type);
                    ApiClient.getInstance().apiPayNotify(pid, timestamp,pay_type, new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            orderNotifyResult(false, result, key);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void apiCurrentGoogleNotify(final String orderId, final String packName,
                                              final String pId, final String token) {
        // The currency is looked up in shared preferences under the product id. Nothing is sent
        // unless both the order id and that currency are non-empty.
        final String currency = Utils.SpUtils.getStringValue(GameSdkImpl.getInstance().mActivity, pId);
        if (!TextUtils.isEmpty(orderId) && !orderId.equals("") && !TextUtils.isEmpty(currency) && !currency.equals("")) {
            // Example: order A, package p, product x, token t and currency USD give
            // A||p||x||t||USD. This report is sent before the payment notice.
            String s = orderId + "||" + packName + "||" + pId + "||" + token + "||" + currency;
            ApiClient.getInstance().apiReportWX("oversea_sdk_google", "pay_apiCurrentGoogleNotify", s, "consume-success", new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    Log.d("google---result", result);
                }
            });
            Logger.d("apiCurrentGoogleNotify()");
            // The ad report and the server notice run on a ThreadManager thread. The client id is
            // read from the config file, defaulting to an empty string.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AdvertSdkObserverApi.getInstance().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, currency);
                    ApiClient.getInstance().apiGooglePayNotify(orderId, packName, pId, token, Utils.ConfigUtil.readConfigFromFile(GameSdkImpl.getInstance().mActivity, "google-signin-client_id", ""), currency, new ApiCallBack() {
                        @Override
                        public void onFinish(String data) {
                            OrderReportManager.getInstance().checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                            // The order id serves as the stored key, so a success reply deletes
                            // the entry saved under it.
                            orderNotifyResult(true, data, orderId);
                        }
                    });
                }
            });
        }
    }

    public static void apiCurrentHuaWeiNotify(final Activity activity, final String orderId, final String payId, final String inAppPurchaseData, final String inAppDataSignature, final IResultInfoCallBack resultInfoCallBack) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiHuaweiPay(orderId, payId, inAppPurchaseData, inAppDataSignature, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        OrderReportManager.getInstance().checkAndReportOrder(activity);
                        orderNotifyResult(true, result, orderId);

                        // The caller also gets its own ResultInfo. The code is 0 unless the reply
                        // holds a non-zero code; then it is -1 with the reply's msg, so
                        // {"code":2,"msg":"m"} gives -1 and m. A reply that is not JSON still
                        // yields 0. resultInfoCallBack must not be null.
                        ResultInfo resultInfo = new ResultInfo();
                        resultInfo.code = 0;
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            if (jsonObj.optInt("code") != 0) {
                                String msg = jsonObj.optString("msg");
                                resultInfo.code = -1;
                                resultInfo.msg = msg;
                            }
                        } catch (JSONException e) {
                        }
                        resultInfoCallBack.onResult(resultInfo);
                    }

                });
            }
        });

    }

    public static void apiCurrentMCNotify(final String orderId, final String orderNo, final String pay_amount) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiMyCardPayNotify(orderId, orderNo, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        OrderReportManager.getInstance().checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                        // Handled like the Google and Paypal replies, with show true and orderId
                        // as the stored key.
                        orderNotifyResult(true, result, orderId);
                    }
                });
            }
        });
    }

    public static void apiQooNotify(final String receipt, final String productPids, final String orderId) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiQooPay(receipt, productPids, orderId, new ApiCallBack() {

                    @Override
                    public void onFinish(String result) {
                        // Unlike most notify methods here, the reply is not passed to
                        // orderNotifyResult, so the game gets no pay callback and no stored entry
                        // is deleted.
                        OrderReportManager.getInstance().checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                    }
                });
            }
        });
    }

    public static void apiPaypalNotify(final String payid, final String paypal_orderId) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiPaypalPay(payid, paypal_orderId, new ApiCallBack() {

                    @Override
                    public void onFinish(String result) {
                        OrderReportManager.getInstance().checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                        orderNotifyResult(true, result, payid);
                    }
                });
            }
        });
    }

    public static void apiLandieNotify(final String orderId, final String productPids) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiLandiePay(orderId, productPids, new ApiCallBack() {

                    @Override
                    public void onFinish(String result) {
                        // As with apiQooNotify, only the order report follows the reply.
                        OrderReportManager.getInstance().checkAndReportOrder(GameSdkImpl.getInstance().mActivity);
                    }
                });
            }
        });

    }

    /**
     * A reply with code 0 counts as success, and so does one with no code field, because optInt
     * defaults to 0. Any other code, or text that is not JSON, counts as failure; msg stays empty
     * in the non-JSON case.
     */
    public static void orderNotifyResult(boolean show, String result, String key) {
        FLogger.d("orderNotifyResult:" + result);
        // An empty reply changes nothing, so the entry stays for the next queryOrder.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        boolean succ = false;
        String msg = "";
        try {
            JSONObject jsonObj = new JSONObject(result);
            if (jsonObj.optInt("code") != 0) {
                succ = false;
                msg = jsonObj.optString("msg");
            } else {
                succ = true;
            }
        } catch (JSONException e) {
        }

        // Success always deletes the entry and, with show, calls onPayCallBack. Failure with show
        // displays msg and calls onPayFinished(false) but keeps the entry; failure without show
        // deletes it. Example: {"code":1,"msg":"m"} from queryOrder deletes the entry, while the
        // same reply for a Google order shows m and keeps it.
        if (succ) {
            if (show) {
                GameSdkImpl.getInstance().onPayCallBack(succ, InnerOrderInfo.getInstance());
            }
            deleteOrder(GameSdkImpl.getInstance().mApplicationContext, key);
        } else {
            if (show) {
                Utils.ToastUtil.show(msg);
                GameSdkImpl.getInstance().mSdkCallback.onPayFinished(succ, InnerOrderInfo.getInstance());
            } else {
                deleteOrder(GameSdkImpl.getInstance().mApplicationContext, key);
            }
        }
    }
}
