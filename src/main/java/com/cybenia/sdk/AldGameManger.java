/*
 * Facade the game talks to. getInstance binds the GameSdkImpl singleton on first use; after that,
 * init, login, payment, role reports, events, review and the Activity lifecycle and window
 * callbacks pass straight through to it. pay stores the order in InnerOrderInfo before the payment
 * view opens. Results reach the game through the SDKCallback handed to init and through the
 * callback interfaces declared at the bottom.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;

import java.util.List;

/**
 * Entry point the game adapter (SDKAdapter) calls. Each method logs its name and then forwards to
 * the GameSdkImpl singleton, like GoogleGameManger.
 */
public class AldGameManger {
    /**
     * This field is set by getInstance, not by the constructor. Every forwarding method below
     * dereferences it, so instances must be obtained through getInstance.
     */
    private GameSdkImpl impl;

    private AldGameManger() {
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class first loads, which happens on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final AldGameManger INSTANCE = new AldGameManger();
    }

    public static final AldGameManger getInstance() {
        AldGameManger manger = SingletonHolder.INSTANCE;
        // The null check runs on every call, but only the first call assigns impl; later calls
        // just return the already bound instance.
        if (manger.impl == null) {
            manger.impl = GameSdkImpl.getInstance();
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Activity activity, SDKCallback sdkCallback) {
        FLogger.d("AldGameManger init() ");
        // sdkCallback goes to the implementation unchanged. Its methods cover the outcomes of
        // init, login, logout, exit and payment.
        impl.init(activity, sdkCallback);
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        FLogger.d("AldGameManger login() ");
        impl.login(activity);
    }

    /**
     * 注销
     */
    public void logout(Activity activity) {
        FLogger.d("AldGameManger logout() ");
        impl.logout(activity);
    }

    public void exit(Activity activity) {
        FLogger.d("AldGameManger exit() ");
        // Opens the exit view; nothing in this method finishes the Activity itself.
        impl.showExitView(activity);
    }

    public void pay(Activity activity, OrderInfo orderInfo) {
        // orderInfo must not be null, because toString is called on it before anything else.
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        // This must run before showPayView, so that the stored order is the one being paid. It
        // overwrites whatever order was stored by an earlier pay call.
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        // The result reaches the game through SDKCallback.onPayFinished; this callback only logs.
        impl.showPayView(activity, orderInfo, new AldPayCallback() {
            @Override
            public void payResult(boolean result) {
                FLogger.d("pay result:" + result);
            }
        });
    }

    public void roleLogin(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLogin() ");
        impl.submitExtendDataRoleLogin(activity, roleData);
    }

    public void roleCreate(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleCreate() ");
        impl.sendExtendDataRoleCreate(activity, roleData);
    }

    public void roleLevelUp(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLevelUp() ");
        impl.roleLevelUp(activity, roleData);
    }

    /**
     * @param canRepeat 是否重复上报
     */
    public void trackEvent(Context context, String eventId, String eventData, boolean canRepeat) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + canRepeat);
        impl.trackEvent(context, eventId, eventData, canRepeat);
    }

    /**
     * 打开应用评价
     */
    public void launchReviewFlow(Activity activity) {
        FLogger.d("AldGameManger launchReviewFlow() ");
        impl.launchReviewFlow(activity);
    }

    /**
     * The host Activity's onActivityResult must forward its three arguments here unchanged for the
     * implementation to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FLogger.d("AldGameManger onActivityResult() ");
        impl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each lifecycle method below mirrors the Activity callback of the same name. Each should be
     * called from that callback with the same Activity.
     */
    public void onDestroy(Activity activity) {
        FLogger.d("AldGameManger onDestroy() ");
        impl.onDestroy(activity);
    }

    public void onStart(Activity activity) {
        FLogger.d("AldGameManger onStart() ");
        impl.onStart(activity);
    }

    public void onStop(Activity activity) {
        FLogger.d("AldGameManger onStop() ");
        impl.onStop(activity);
    }

    public void onResume(Activity activity) {
        FLogger.d("AldGameManger onResume() ");
        impl.onResume(activity);
    }

    public void onPause(Activity activity) {
        FLogger.d("AldGameManger onPause() ");
        impl.onPause(activity);
    }

    /**
     * @param activity 此处表示当前窗口的activity
     */
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        impl.onWindowFocusChanged(hasFocus, activity);
    }

    /**
     * Nothing below this layer takes permission results, so this only logs.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FLogger.d("AldGameManger onRequestPermissionsResult() ");
    }

    public void onAttachedToWindow() {
        FLogger.d("AldGameManger onAttachedToWindow() ");
        impl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        FLogger.d("AldGameManger onDetachedFromWindow() ");
        impl.onDetachedFromWindow();
    }

    /**
     * Game-side callbacks. onPayFinished may receive a null order when server order creation fails.
     */
    public interface SDKCallback {

        void onInitFinished(boolean success);

        /**
         * AldUserData has a private constructor and a single holder instance, so any non-null
         * object arriving here is that one instance. The next login overwrites its fields, so copy
         * any values that must outlive it.
         */
        void onLoginFinished(boolean success, AldUserData aldUserData);

        void onLogout();

        void onExit(boolean exit);

        void onPayFinished(boolean success, OrderInfo orderInfo);
    }

    /**
     * pay passes an instance of this to showPayView; its result is only logged there.
     */
    public interface AldPayCallback {
        void payResult(boolean success);
    }

    public interface headPortraitCallback {
        void result(Uri uri);
    }

    public interface ProductDetailsCallback {

        void success(List<ProductDetails> list);

        void failure(int code, String message);
    }
}
