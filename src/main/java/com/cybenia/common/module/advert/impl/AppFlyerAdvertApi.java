/*
 * Forwards SDK and game events to the AppsFlyer library through a lazily created singleton.
 * reportAdvertEvent first asks isReportAdverEvent whether the event may go out, using shared
 * preferences and the server init result. It then maps the enum to an AppsFlyer event name and
 * payload and passes them to logEvent, which drops everything while the temp-data debug flag is
 * set. APPLICATION_INIT is the case that configures the library, registers the conversion listener
 * and starts the session with a customer id on a worker thread. reportTrackEvent sends arbitrary
 * named events through the same debug gate but skips the preference filter.
 */
package com.cybenia.common.module.advert.impl;

import android.content.Context;

import com.cybenia.common.module.advert.AdvertSdkObserver;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 渠道上报AF
 */
public class AppFlyerAdvertApi implements AdvertSdkObserver {
    //第一次打开游戏TAG
    public static final String appsFlyerTag = "ald_sdk_first_open";
    /**
     * Same preference key as appsFlyerTag; the funnel filter in isReportAdverEvent reads an int
     * stored under it.
     */
    public static final String SDK_FIRST_OPEN = appsFlyerTag;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AppFlyerAdvertApi advertImpl;
    private String TAG = "aldAppFlyer";
    /**
     * Stays empty until the APPLICATION_INIT worker thread fills it and passes it to
     * setCustomerIdAndLogSession.
     */
    private String customerId = "";
    /**
     * Starts as the application context, but each reportAdvertEvent call replaces it with the
     * caller's context; the default branch of isReportAdverEvent and the APPLICATION_INIT worker
     * thread both read it.
     */
    private Context mContext;
    ExecutorService executorService = Executors.newCachedThreadPool();

    private AppFlyerAdvertApi() {
        // Captures whatever application context GameSdkImpl holds at the first getInstance call.
        mContext = GameSdkImpl.getInstance().mApplicationContext;
    }


    public static AppFlyerAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new AppFlyerAdvertApi();
        }
        return advertImpl;
    }

    /**
     * Decides in three tiers whether an event is sent. Seven core events always pass. Login and
     * registration funnel events pass only while the first-open int reads 0 and
     * SDK_SEND_LOGIN_DATA has not been flagged. Every other event passes when there is no init
     * result or reportType is "0"; otherwise it passes once per install.
     */
    private boolean isReportAdverEvent(AdvertStatusEnum advertStatusEnum) {
        switch (advertStatusEnum) {
            case SDK_CREATE_ORDER:
            case SDK_PAY_FINISH:
            case SDK_LOGIN:
            case APPLICATION_INIT:
            case SDK_INIT:
            case GAME_LOGIN_ROLE:
            case GAME_LOGOUT_ROLE:
                return true;
        }
        // Funnel group: once SDK_SEND_LOGIN_DATA has been reported, its flag blocks every event in
        // this group, not just itself.
        switch (advertStatusEnum) {
            case SDK_CLICK_REGISTER_BUTTON:
            case SDK_GOOGLE_LOGIN:
            case SDK_Guest_LOGIN:
            case SDK_FACEBOOK_LOGIN:
            case SDK_SELECT_REGISTER:
            case SDK_INITIALIZATION_START:

            case SDK_INITIALIZATION_COMPLETE:

            case SDK_POPUP_LOGIN:

            case SDK_OPEN_LOGIN:

            case SDK_SERVER_TO_LOGIN:

            case SDK_SUCCESSFUL_LOGIN:

            case SDK_LOGIN_PAGE:

            case SDK_SUCCESSFUL_REGISTER:

            case SDK_CLICK_LOGIN_BUTTON:

            case SDK_SEND_LOGIN_DATA:
                // The funnel is reported only while this stored value reads 0.
                int isFirst = Utils.SpUtils.getIntValue(GameSdkImpl.getInstance().mApplicationContext, appsFlyerTag);
                return isFirst == 0 && !Utils.SpUtils.getBooleanValue(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name());

            default:
                // With no server init result, every remaining event is allowed.
                if (ApiSpace.getInstance().initResultInfo == null) {//默认全部上报广告
                    return true;
                }
                if (ApiSpace.getInstance().initResultInfo.reportType.equals("0")) {
                    //上报所有事件，直接return
                    return true;
                }
                //上报重要事件.
                boolean isGetValue = Utils.SpUtils.getBooleanValue(mContext, advertStatusEnum.name());
                if (isGetValue) {
                    return false;
                } else {
                    Utils.SpUtils.setBooleanValue(mContext, advertStatusEnum.name(), true);
                    return true;
                }
        }
    }


    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum advertStatusEnum, Object object) {
        // The gate runs before mContext is replaced, so its preference reads use the context from
        // the previous call.
        if (!isReportAdverEvent(advertStatusEnum)) {
            return;
        }
        mContext = context;
        // Stays empty for every event except SDK_PAY_FINISH; the conversion listener also captures
        // it and sends first_open with it.
        Map<String, Object> eventValue = new HashMap<>();
        switch (advertStatusEnum) {
            case APPLICATION_INIT://渠道初始化
                // Logs whether the attribution is organic. When is_first_launch is true it sends
                // first_open. requireNonNull throws if conversionData has no af_status.
                AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        if (Objects.requireNonNull(conversionData.get("af_status")).toString().equals("Organic")) {
                            FLogger.d("AppsFlyerConversionListener Organic");
                        } else {
                            FLogger.d("AppsFlyerConversionListener Non-Organic");
                        }

                        for (String attrName : conversionData.keySet()) {
                            FLogger.d("AppsFlyerConversionListener Success attribute: " + attrName + " = " + conversionData.get(attrName));
                            if (attrName.equals("is_first_launch") && (Boolean) conversionData.get(attrName)) {
                                logEvent(context, "first_open", eventValue);
                                FLogger.d("AF first_open");
                            }
                        }
                    }

                    @Override
                    public void onConversionDataFail(String errorMessage) {
                        FLogger.d("AppsFlyerConversionListener error getting conversion data: " + errorMessage);
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> attributionData) {
                        for (String attrName : attributionData.keySet()) {
                            FLogger.d("AppsFlyerConversionListener attribute: " + attrName + " = " + attributionData.get(attrName));
                        }
                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {
                        FLogger.d("AppsFlyerConversionListener Failure onAttributionFailure : " + errorMessage);

                    }
                };
                // Makes AppsFlyer hold its launch report until setCustomerIdAndLogSession supplies
                // the id on the worker thread below.
                AppsFlyerLib.getInstance().waitForCustomerUserId(true);//防止异步启动时用户为空

                // The dev key is read from the config file under APPSFLYER_KEY; start below reads
                // the same key.
                AppsFlyerLib.getInstance().init(Utils.ConfigUtil.readConfigFromFile(mContext, "APPSFLYER_KEY", ""), conversionListener, context);
                // Debug logging follows the server's logDebug flag and stays off when there is no
                // init result.
                boolean isDeBug = false;
                if (ApiSpace.getInstance() != null && ApiSpace.getInstance().initResultInfo != null) {
                    isDeBug = ApiSpace.getInstance().initResultInfo.logDebug;
                }
                AppsFlyerLib.getInstance().setDebugLog(isDeBug);

                //不能直接调用，用子线程等待
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The customer id is fetched on this worker thread, and start and the
                        // session call only run after it returns.
                        customerId = DeviceUtils.getCustomerId(mContext.getApplicationContext());
                        FLogger.d("AF reportAdvertEvent active customerId = " + customerId);
                        AppsFlyerLib.getInstance().start(mContext, Utils.ConfigUtil.readConfigFromFile(mContext, "APPSFLYER_KEY", ""), new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                FLogger.d("AppsFlyer:start --> onSuccess");
                            }

                            @Override
                            public void onError(int errorInt, String errorDesc) {
                                FLogger.d("AppsFlyer:start --> onError:code:" + errorInt + "  msg:" + errorDesc);
                            }
                        });
                        // Supplies the id that waitForCustomerUserId(true) was holding the launch
                        // for.
                        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, mContext);

                    }
                });
                break;

            // The object must be a JSONObject or the cast throws. optString yields an empty string
            // for a missing key. For example, amountUsd 4.99 becomes af_revenue "4.99", while
            // af_currency is always "USD".
            case SDK_PAY_FINISH:
                /**
                 * af_revenue: 订单金额。
                 * af_currency: 标准货币代码。
                 * af_pay: 支付方式。
                 * amount_real: 多渠道支付时真实支付的金额
                 * currency_real: 多渠道支付时真实支付的币种
                 * ald_orderid:  多渠道支付时的订单号
                 */
                JSONObject jsonObject = (JSONObject) object;
                eventValue.put("af_revenue", ("" + jsonObject.optString("amountUsd")));
                eventValue.put("af_currency", "USD");
                eventValue.put("af_pay", "ald");
                eventValue.put("amount_real", jsonObject.optString("amountReal"));
                eventValue.put("currency_real", jsonObject.optString("currency"));
                eventValue.put("ald_orderid", jsonObject.optString("ald_orderid"));

                logEvent(context.getApplicationContext(), "af_purchase", eventValue);
                FLogger.d("af上报充值" + eventValue.toString());
                break;
            case GAME_CREATE_ROLE:
                logEvent(context, "createdRole", eventValue);
                break;
            case SDK_LOGIN:
                //此处需要注意，请在登录后加此上报事件
                int day = getTime(System.currentTimeMillis(), Long.valueOf(AldUserInitData.getInstance().mSession.reg_time + "000"));
                FLogger.d("AppsFlyer SDK_LOGIN:retented user " + day + "nd day");
                // day == 2 means 24 to 48 hours since registration. SDK_LOGIN always passes the
                // gate, so every login in that window sends next_day_login.
                if (day == 2) logEvent(context, "next_day_login", eventValue);
                break;
            case GAME_LOGIN_ROLE:
                logEvent(context, "loginRole", eventValue);
                break;
            case GAME_LOGOUT_ROLE:
                logEvent(context, "logoutRole", eventValue);
                break;
            // SDK_REGISTER is not in either switch of isReportAdverEvent, so it follows the
            // default, reportType-based rule.
            case SDK_REGISTER:
                //注册标记
                logEvent(context, "registration", eventValue);
                FLogger.d("AppsFlyer设置SDk注册");
                break;
            case SDK_CREATE_ORDER://创建订单
                logEvent(context, "initiated_checkout", eventValue);
                break;
            // From here through SDK_SEND_LOGIN_DATA, most cases are funnel events that are only
            // reachable while the funnel gate is open.
            case SDK_Guest_LOGIN:
                logEvent(context, "sdk tourist", eventValue);
                break;
            case SDK_GOOGLE_LOGIN:
                logEvent(context, "sdk google", eventValue);
                break;
            case SDK_SELECT_REGISTER:
                logEvent(context, "im register", eventValue);
                break;
            case SDK_CLICK_REGISTER_BUTTON:
                logEvent(context, "sdk confirm register", eventValue);
                break;
            case SDK_FACEBOOK_LOGIN:
                logEvent(context, "sdk fb", eventValue);
                break;
            case SDK_INITIALIZATION_START:
                logEvent(context, "sdk initialization start", eventValue);
                break;
            case SDK_INITIALIZATION_COMPLETE:
               logEvent(context,"sdk initialization complete",eventValue);
                break;
            case SDK_POPUP_LOGIN:
               logEvent(context,"sdk popup login",eventValue);
                break;
            case SDK_OPEN_LOGIN:
               logEvent(context,"sdk open login",eventValue);
                break;
            case SDK_SERVER_TO_LOGIN:
               logEvent(context,"sdk server to login",eventValue);
                break;
            case SDK_SUCCESSFUL_LOGIN:
               logEvent(context,"sdk successful login",eventValue);
                break;
            case SDK_LOGIN_PAGE:
               logEvent(context,"sdk login page",eventValue);
                break;
            case SDK_SUCCESSFUL_REGISTER:
               logEvent(context,"sdk successful register",eventValue);
                break;
            case SDK_CLICK_LOGIN_BUTTON:
               logEvent(context,"sdk click login button",eventValue);
                break;
            case SDK_SEND_LOGIN_DATA:
                // The flag is stored before logEvent, which closes the funnel gate for all funnel
                // events from now on.
                Utils.SpUtils.setBooleanValue(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name(), true);//保证该事件只上报一次。
               logEvent(context,"sdk send login data",eventValue);
                break;
        }
    }

    /**
     * debug状态下不上报事件
     *
     * @param eventName
     * @param eventValue
     */
    private void logEvent(Context context, final String eventName, Map<String, Object> eventValue) {
        // In debug mode the event is only logged locally, never sent.
        if (AldTempData.getInstance().isDebug) {
            FLogger.d("AppsFlyerRequestListener:" + eventName + " --> " + "Error：debug状态不上报事件");
            return;
        } else {
            // The listener only logs the outcome; a failed event is not retried.
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    FLogger.d("AppsFlyerRequestListener:" + eventName + " --> " + "onSuccess");
                }

                @Override
                public void onError(int errorCode, String errorDesc) {
                    FLogger.d("AppsFlyerRequestListener:" + eventName + " --> " + "onError:code:" + errorCode + "  msg:" + errorDesc);
                }
            });

        }
    }

    @Override
    public void reportTrackEvent(Context context, String eventName, String json) {
        // The payload has a single entry, keyed by the event name, holding the raw json string.
        Map<String, Object> value = new HashMap<>();
        value.put(eventName, json);
        logEvent(context, eventName, value);
    }

    /**
     * The day since registering that the login falls on, in whole days elapsed whatever the time
     * zone: under 24 hours elapsed gives 1, 30 hours gives 2 and 32 days gives 33.
     */
    private int getTime(long nowCurrentTimeMillis, long userCreateTime) {
        // Integer division truncates toward zero, so any elapsed time below one full day still
        // counts as day 1.
        return (int) ((nowCurrentTimeMillis - userCreateTime) / (24 * 60 * 60 * 1000L)) + 1;
    }

}
