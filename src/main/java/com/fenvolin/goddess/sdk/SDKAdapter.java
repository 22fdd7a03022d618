/*
 * Connects the game to the AldGameManger channel SDK through a lazily created singleton.
 * setActivity has to run first, because init, login, logout, pay, exitGame, setData, trackEvent
 * and the browser and user-center helpers all use the stored Activity. The SDKCallback passed in
 * init is the single path back from the channel SDK: it routes login, logout and payment results
 * to the callbacks stored by login, addLogoutListener and pay. A successful login also records
 * channelUserId, which setData and pay later put into RoleData and OrderInfo as the uid. The
 * activity lifecycle methods log and, for most of them, forward to the channel SDK.
 */
package com.fenvolin.goddess.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.fenvolin.goddess.callback.ChannelBaseCallback;
import com.fenvolin.goddess.callback.ChannelExitGameCallback;
import com.fenvolin.goddess.callback.ChannelFbShareLinkCallback;
import com.fenvolin.goddess.callback.ChannelInitCallback;
import com.fenvolin.goddess.callback.ChannelLoginCallback;
import com.fenvolin.goddess.callback.ChannelLogoutCallback;
import com.fenvolin.goddess.callback.ChannelPayCallback;
import com.fenvolin.goddess.sdk.constant.Constant;
import com.fenvolin.goddess.sdk.constant.UploadType;
import com.fenvolin.goddess.sdk.util.SDKSettings;
import com.fenvolin.goddess.sdk.util.SHLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道适配实现
 */
public class SDKAdapter {
    public static final String LOG_CURRENCY = "currency";//购买货币代码
    public static final String LOG_ORDER_ID = "orderId";//订单号
    public static final String LOG_REVENUE = "revenue";//购买金额
    public static final String LOG_EVENT = "event";//打点事件

    private static final String TAG = "SDKAdapter";
    /**
     * volatile is required by the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly constructed object.
     */
    private static volatile SDKAdapter instance;

    // 下面是渠道回调的成员变量
    private ChannelLoginCallback mChannelLoginCallback;
    /**
     * Set by addLogoutListener and read by the onLogout handler; while it is null, a logout is
     * only logged and the game is not told.
     */
    private ChannelLogoutCallback mChannelLogoutCallback;
    /**
     * Replaced on each pay call, so payment results from onPayFinished always go to the callback
     * of the most recent pay request.
     */
    private ChannelPayCallback mChannelPayCallback;


    /**
     * productId and orderNum start empty and are overwritten by pay, so they hold the values of
     * the last order that was parsed.
     */
    String productId = "";
    String orderNum = "";
    /**
     * Null until setActivity runs; openLinkOnBrowser and userCenter call methods on it directly
     * and throw NullPointerException before it is set.
     */
    private Activity mActivity;
    String logBase = "[QianxiSdk]";

    /**
     * Null until the first successful channel login; setData and pay copy it into the uid of
     * RoleData and OrderInfo.
     */
    private String channelUserId;//渠道的用户id

    /**
     * Double-checked locking: the outer null test avoids taking the lock after creation, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static SDKAdapter getInstance() {
        if (instance == null) {
            synchronized (SDKAdapter.class) {
                if (instance == null) {
                    instance = new SDKAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the adapter.
     */
    private SDKAdapter() {

    }

    /**
     * 设置主Activity
     */
    public void setActivity(Activity activity) {
        SHLog.i("set activity invoked");
        // Overwrites any earlier Activity; later SDK calls use whichever Activity was set last.
        this.mActivity = activity;
    }

    /**
     * 初始化
     *
     * @param callback 回调
     */
    public void init(final ChannelInitCallback callback) {
        SHLog.i(logBase + " (init) invoked");

        // The SDKCallback passed here receives every later init, login, logout, exit and payment
        // result, so init has to run before login, pay or exitGame can report anything.
        AldGameManger.getInstance().init(mActivity, new AldGameManger.SDKCallback() {
            @Override
            public void onInitFinished(boolean status) {
                // A false status is reported to the caller as code -1 with an empty message.
                if (status) {
                    SHLog.i(logBase + " (OnInitResult) sdk 初始化成功");
                    callback.onSuccess();
                } else {
                    SHLog.i(logBase + " (OnInitResult) sdk 初始化成功失败");
                    callback.onFail(-1, "");
                }
            }

            @Override
            public void onLoginFinished(boolean success, AldUserData aldUserData) {
                if (success) {
                    // Stored before the game is notified, so that setData and pay calls made from
                    // inside the success callback already carry the channel uid.
                    channelUserId = aldUserData.getUserId();
                    String sign = aldUserData.getSign();
                    String timestamp = aldUserData.getTimestamp();
                    String userName = aldUserData.getUserName();
                    aldUserData.getChannel();

                    SHLog.i(logBase + " (OnLoginResult) sdk 登录成功：" + aldUserData);

                    // These four keys are the only login data handed back to the game; the channel
                    // name is not included.
                    Map<String, String> params = new HashMap<String, String>();
                    // 返回给 CP 模块的参数
                    params.put("channel_sign", sign);
                    params.put("channel_timestamp", timestamp);
                    params.put("channel_username", userName);
                    params.put("channel_userid", channelUserId);

                    // The login callback is stored by login(); if the channel SDK reports a login
                    // before login() was called, the result is only logged.
                    if (mChannelLoginCallback != null) {
                        SHLog.i(logBase + " (OnLoginResult) sdk 登录成功, 去进行校验");
                        mChannelLoginCallback.onSuccess(params);
                    } else {
                        SHLog.i(logBase + " (OnLoginResult) sdk 登录成功, 回调为空");
                    }
                } else {
                    // On failure the game receives the fixed code -1 and the message "failed",
                    // whatever detail aldUserData holds.
                    if (mChannelLoginCallback != null) {
                        SHLog.i(logBase + " (OnLoginResult) sdk 登录失败：" + aldUserData);
                        mChannelLoginCallback.onFail(-1, "failed");
                    } else {
                        SHLog.i(logBase + " (OnLoginResult) sdk 登录失败, 回调为空");
                    }
                }
            }

            @Override
            public void onLogout() {
                // Every logout report from the channel SDK counts as a success; no failure path is
                // sent to the game.
                SHLog.i(logBase + " (OnLogoutResult) sdk 登出成功");
                /**
                 * 渠道退出回调
                 */
                if (mChannelLogoutCallback != null) {
                    SHLog.i(logBase + " (OnLogoutResult) 登出回调不为空，通知研发登出");
                    mChannelLogoutCallback.onSuccess();
                } else {
                    SHLog.i(logBase + " (OnLogoutResult) 登出回调为空");
                }
            }

            @Override
            public void onExit(boolean isSuccess) {
                // The process is ended only on a true result; a false result does nothing, and the
                // game keeps running.
                if (isSuccess) {
                    SHLog.i(logBase + " (OnExitResult) sdk 退出成功");
                    // killProcess ends this process; System.exit(0) follows as a second way to
                    // stop the JVM.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }

            @Override
            public void onPayFinished(boolean isSuccess, OrderInfo aldOrderInfo) {
                // Success and failure both go to the callback stored by the latest pay call; when
                // that is null, the result is only logged.
                if (isSuccess) {
                    SHLog.i(logBase + " (OnPayResult) sdk 支付成功");

                    if (mChannelPayCallback != null) {
                        SHLog.i(logBase + " (OnPayResult) sdk 支付成功，通知研发");
                        mChannelPayCallback.onSuccess();
                    } else {
                        SHLog.i(logBase + " (OnPayResult) sdk 支付成功，回调为空");
                    }
                } else {
                    SHLog.i(logBase + " (OnPayResult) sdk 支付失败 : " + aldOrderInfo);

                    if (mChannelPayCallback != null) {
                        SHLog.i(logBase + " (OnPayResult) sdk 支付失败，通知研发");
                        mChannelPayCallback.onFail(-1, "failed");
                    } else {
                        SHLog.i(logBase + " (OnPayResult) sdk 支付失败，回调为空");
                    }
                }
            }
        });
    }

    /**
     * 出 H5 界面,使用浏览器打开{url}
     *
     * @param url {url}
     */
    public void openLinkOnBrowser(String url) {
        // Builds an ACTION_VIEW intent for the URL; startActivity throws ActivityNotFoundException
        // if no installed app can open it.
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        mActivity.startActivity(intent);
    }

    /**
     * fb分享
     *
     * @param shareLinkJsonStr
     * @param pChannelShareLinkCallback 回调
     */
    public void facebookShare(final String shareLinkJsonStr, final ChannelFbShareLinkCallback pChannelShareLinkCallback) {
        SHLog.i("facebookShare sdk exit invoked");
    }

    /**
     * 退出游戏
     *
     * @param callback 回调
     */
    public void exitGame(final ChannelExitGameCallback callback) {
        SHLog.i(logBase + " (exitGame) invoked");
        // The exit result does not come back through this method's callback argument but through
        // onExit in the SDKCallback given to init, which ends the process on success.
        AldGameManger.getInstance().exit(mActivity);
    }

    /**
     * activity onActivityResult(),发送给渠道SDK
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Logs with android.util.Log under the tag "SHLog" instead of through SHLog.
        Log.i("SHLog", logBase + " (onActivityResult) invoked");
        AldGameManger.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * activity onCreate()
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Only logs; nothing is passed to the channel SDK for onCreate.
        Log.i("SHLog", logBase + " (onCreate) invoked");
    }

    /**
     * activity onNewIntent()
     */
    public void onNewIntent(Intent intent) {
        // Only logs; the new intent is not passed on.
        Log.i("SHLog", logBase + " (onNewIntent) invoked");
    }

    /**
     * activity onDestroy()，发送给渠道SDK
     */
    public void onDestroy(Activity activity) {
        Log.i("SHLog", logBase + " (onDestroy) invoked");
        // Uses the Activity passed in, not the stored mActivity, for this and the other forwarded
        // lifecycle calls.
        AldGameManger.getInstance().onDestroy(activity);
    }

    /**
     * activity onStart()，发送给渠道SDK
     */
    public void onStart(Activity activity) {
        Log.i("SHLog", logBase + " (onStart) invoked");
        AldGameManger.getInstance().onStart(activity);
    }

    /**
     * activity onStop()，发送给渠道SDK
     */
    public void onStop(Activity activity) {
        Log.i("SHLog", logBase + " (onStop) invoked");
        AldGameManger.getInstance().onStop(activity);
    }

    /**
     * activity onResume()，发送给渠道SDK
     */
    public void onResume(Activity activity) {
        Log.i("SHLog", logBase + " (onResume) invoked");
        AldGameManger.getInstance().onResume(activity);
    }

    /**
     * activity onPause()，发送给渠道SDK
     */
    public void onPause(Activity activity) {
        Log.i("SHLog", logBase + " (onPause) invoked");
        AldGameManger.getInstance().onPause(activity);
    }

    /**
     * activity onRestart()
     */
    public void onRestart(Activity activity) {
        // Only logs; onRestart is not passed to the channel SDK.
        Log.i("SHLog", logBase + " (onRestart) invoked");
    }

    /**
     * activity onWindowFocusChanged()，发送给渠道SDK
     */
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        Log.i("SHLog", logBase + " (onWindowFocusChanged) invoked");
        // Passes the focus change and its Activity straight to the channel SDK.
        AldGameManger.getInstance().onWindowFocusChanged(hasFocus, activity);
    }

    /**
     * activity onRequestPermissionsResult()，发送给渠道SDK
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("SHLog", logBase + " (onRequestPermissionsResult) invoked");
        // Permission results go to the channel SDK unchanged, so any permission it requested
        // receives its grant result here.
        AldGameManger.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onAttachedToWindow() {
        Log.i("SHLog", logBase + " (onAttachedToWindow) invoked");
        // Window attach and detach events take no Activity argument in the channel SDK.
        AldGameManger.getInstance().onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        Log.i("SHLog", logBase + " (onDetachedFromWindow) invoked");
        AldGameManger.getInstance().onDetachedFromWindow();
    }


    /**
     * 数据打点接口
     *
     * @param DEAL_TYPE       类型 ENTERGAME CREATEROLE LEVELUP
     * @param roleCreateTime  角色创建时间，未创建传""
     * @param roleId          角色id
     * @param roleName        角色名称
     * @param roleLevel       角色等级
     * @param roleVipLevel    VIP等级，没有传0
     * @param serverId        服务器ID
     * @param serverName      服务器名称
     * @param rolePower       角色战力，没有传""
     * @param money           货币数量
     * @param partyName       公会名称
     * @param roleType        职业类型
     */
    public void setData(int DEAL_TYPE, String roleCreateTime, String roleId, String roleName,
                        String roleLevel, String roleVipLevel, String serverId, String serverName,
                        String rolePower, String money, String partyName, String roleType) {
        SHLog.i(logBase + " (setData) invoked");

        final String extendStr = "create_time : " + roleCreateTime + ", role_level : " + roleLevel
                + ", " + "role_name : " + roleName + ", server_id : " + serverId + ", server_name : " + serverName
                + ", vip_level : " + roleVipLevel + ", power : " + rolePower;

        // Only role id, name, level, server id and name, and VIP level come from the parameters;
        // uid comes from channelUserId and balance is an empty string, while creation time, power,
        // money, party name and role type are not copied into RoleData.
        RoleData data = new RoleData();
        data.setRoleId(roleId);
        data.setUid(channelUserId);
        data.setRoleName(roleName);
        data.setRoleLevel(roleLevel);
        data.setServerId(serverId);
        data.setServerName(serverName);
        data.setBalance("");
        data.setVipLevel(roleVipLevel);

        // Chooses the channel report from DEAL_TYPE; a value other than ENTERGAME, CREATEROLE or
        // LEVELUP sends nothing.
        if (DEAL_TYPE == UploadType.ENTERGAME) {
            AldGameManger.getInstance().roleLogin(mActivity, data);
        } else if (DEAL_TYPE == UploadType.CREATEROLE) {
            AldGameManger.getInstance().roleCreate(mActivity, data);
        } else if (DEAL_TYPE == UploadType.LEVELUP) {
            AldGameManger.getInstance().roleLevelUp(mActivity, data);
        }
    }

    /**
     * 用户中心
     */
    public void userCenter() {
        SHLog.i("channel sdk open userCenter invoked");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 登录
     *
     * @param callback 回调
     */
    public void login(final ChannelLoginCallback callback) {
        SHLog.i(logBase + " (login) invoked");
        // Stored before login starts so that onLoginFinished finds it; a second login call
        // replaces the earlier callback.
        mChannelLoginCallback = callback;
        AldGameManger.getInstance().login(mActivity);
    }

    /**
     * 数据打点上报
     *
     * @param param 上报数据
     */
    public void trackEvent(String param) {
        SHLog.i(logBase + " (trackEvent) invoked");
        SHLog.i(logBase + " (trackEvent) 打点 : " + param);

        try {
            // Example: {"event":"level_up","value":"10"} gives event "level_up", value "10" and
            // isRepeatReport false, because optString returns "" and optBoolean returns false for
            // missing keys.
            JSONObject json = new JSONObject(param);

            String eventStr = json.optString("event");
            String valueStr = json.optString("value");
            boolean isRepeatReport = json.optBoolean("is_repeat_report");

            /**
             * eventStr 为打点 Key、valueStr 为打点 Value、isRepeatReport 为是否需要重复上报，
             * 如果 isRepeatReport 为 false，请根据具体业务逻辑进行去重
             */
            SHLog.i(logBase + " (trackEvent) 上报打点数据，event : " + eventStr + ", value : " + valueStr + ", isRepeatReport : " + isRepeatReport);

            // Repeat reports are not filtered here; isRepeatReport is handed on to the channel SDK
            // as it is.
            AldGameManger.getInstance().trackEvent(mActivity, eventStr, valueStr, isRepeatReport);
        } catch (JSONException e) {
            // Text that is not a JSON object is only logged, and no event is sent.
            SHLog.i(logBase + " (trackEvent) 解析打点数据异常 : " + e.getMessage());
        }
    }

    public void inappreview() {

    }

    /**
     * 调起评论功能
     */
    public void launchReviewFlow(Activity context) {
        SHLog.i(logBase + " (launchReviewFlow) invoked");
        // Uses the Activity passed in rather than mActivity.
        AldGameManger.getInstance().launchReviewFlow(context);
    }

    /**
     * 登出
     */
    public void logout() {
        SHLog.i(logBase + " (logout) invoked");
        // The logout result comes back through onLogout in the init callback, which notifies the
        // listener set by addLogoutListener.
        AldGameManger.getInstance().logout(mActivity);
    }

    /**
     * 添加登出监听
     *
     * @param channelLogoutCallback 回调
     */
    public void addLogoutListener(ChannelLogoutCallback channelLogoutCallback) {
        // A single listener is kept; a later call replaces the earlier one.
        mChannelLogoutCallback = channelLogoutCallback;

    }

    /**
     * 支付，CP 传递的参数如下
     * @param param 支付参数
     * {
     * *"order_num": "1650352831420xEYFCd732I",
     * *"product_id": "1",
     * *"product_name": "10080Mithril",
     * *"server_id": "1",
     * *"server_name": "Xel'Naga[1]",
     * *"role_id": "1014",
     * *"role_name": "AAAAAA",
     * *"role_level": "32",
     * *"pay_money": "5.000000",
     * *"currency": "USD"
     * *}
     *
     * @param callback      支付回调
     */
    public void pay(JSONObject param, final ChannelPayCallback callback) {
        SHLog.i(logBase + " (pay) invoked");
        // Stored before parsing; if parsing throws, the exception is only logged and this callback
        // is never called.
        mChannelPayCallback = callback;
        try {
            // "product_id" takes precedence over "productId"; when both are absent, productId
            // keeps its value from the previous order.
            if (param.has("product_id")) {
                productId = param.getString("product_id");
            } else if (param.has("productId")) {
                productId = param.getString("productId");
            }

            // getString throws JSONException when a key is missing, which ends the method in the
            // catch block before any order is sent.
            orderNum = param.getString("order_num");
            // server_id, server_name, role_id and pay_money are read with get and cast, so their
            // JSON values must be strings; get throws JSONException when a key is absent.
            String serverId = (String) param.get("server_id");
            String serverName = (String) param.get("server_name");
            String roleId = (String) param.get("role_id");
            String roleName = param.getString("role_name");
            String productName = param.getString("product_name");
            String roleLevel = param.getString("role_level");
            // Example: pay_money "5.000000" becomes 5.0; text that is not a number throws
            // NumberFormatException, which the JSONException handler does not catch.
            double orderMoney = Double.parseDouble((String) param.get("pay_money"));

            SHLog.i("支付参数: orderNum:" + orderNum + ", orderMoney : " + orderMoney + ", serverId:" + serverId + "," +
                    "serverName:" + serverName + ",roleLevel:" + roleLevel + ",roleId:" + roleId + ",roleName:" + roleName + "," +
                    "productId:" + productId + ",productName:" + productName + ",gameId:" + SDKSettings.gameId);

            OrderInfo aldOrderInfo = new OrderInfo();
            aldOrderInfo.setServerId(serverId);
            aldOrderInfo.setUid(channelUserId);
            aldOrderInfo.setServerName(serverName);
            aldOrderInfo.setRoleId(roleId);
            aldOrderInfo.setRoleName(roleName);
            aldOrderInfo.setRoleLevel(roleLevel);
            aldOrderInfo.setProductDesc(productName);
            aldOrderInfo.setProducId(productId);
            aldOrderInfo.setCpOrderId(orderNum);
            aldOrderInfo.setAmount(orderMoney);
            // The notify URL is Constant.BaseUrl with the fixed path appended, and the game's
            // order number is sent as the callback info.
            aldOrderInfo.setCallbackURL(Constant.BaseUrl + "api/qianxi/pay_notify.php");
            aldOrderInfo.setCallbackInfo(orderNum);

            // The outcome arrives later in onPayFinished of the init callback, not as a return
            // value.
            AldGameManger.getInstance().pay(mActivity, aldOrderInfo);
        } catch (JSONException e) {
            SHLog.i(logBase + " (pay) 解析订单出现异常");
            e.printStackTrace();
        }
    }

    /**
     * The raw ChannelBaseCallback type lets a JSONObject reach onError whatever error type the
     * callback declares; for example, code -1 with message "failed" is delivered as
     * {"code":-1,"msg":"failed"}.
     */
    private void errorCallback(int errCode, String errMsg, ChannelBaseCallback
            callback) {
        JSONObject temp = new JSONObject();
        try {
            temp.put("code", errCode);
            temp.put("msg", errMsg);
            callback.onError(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
