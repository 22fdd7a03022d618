/*
 * Public facade that games call: most methods write a debug log line through FLogger and forward
 * to the shared GameSdkImpl, which getInstance attaches on first use. Its callback interfaces
 * carry results back to the game, and GameSdkImpl.initNew adapts SDKCallback into the type the
 * channel layer uses. Both pay overloads store the order in InnerOrderInfo before handing it on,
 * and getUid reads the session from AldUserInitData. The order GameSdkImpl needs still applies
 * here: applicationOnCreate before init, and init before login or pay.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserInitData;

import java.util.List;

public class GoogleGameManger {
    /**
     * Set by getInstance; the private constructor leaves it null, so an instance works only when
     * obtained through getInstance.
     */
    private GameSdkImpl impl;

    private GoogleGameManger() {
    }

    /**
     * 初始化
     */
    public void init(Activity activity, SDKCallback sdkCallback) {
        FLogger.d("AldGameManger init() ");
        impl.initNew(activity, sdkCallback);
    }

    private static class SingletonHolder {
        private static final GoogleGameManger INSTANCE = new GoogleGameManger();
    }

    public static final GoogleGameManger getInstance() {
        GoogleGameManger manger = SingletonHolder.INSTANCE;
        // impl is attached on the first call; later calls find it set and return the same
        // instance.
        if (manger.impl == null) {
            manger.impl = GameSdkImpl.getInstance();
        }
        return SingletonHolder.INSTANCE;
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

    public void onAttachedToWindow() {
        FLogger.d("AldGameManger onAttachedToWindow() ");
        impl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        FLogger.d("AldGameManger onDetachedFromWindow() ");
        impl.onDetachedFromWindow();
    }

    public void onStart(Activity activity) {
        FLogger.d("AldGameManger onStart() ");
        impl.onStart(activity);
    }

    /**
     * @deprecated 请使用public void onWindowFocusChanged(boolean  hasFocus,Activity activity){}
     */
    @Deprecated
    public void onWindowFocusChanged(boolean hasFocus) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        // The activity is passed on as null, so the channel gets no window activity from this
        // overload.
        impl.onWindowFocusChanged(hasFocus, null);
    }

    /**
     * @param activity 此处表示当前窗口的activity
     */
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        impl.onWindowFocusChanged(hasFocus, activity);
    }

    public void onResume(Activity activity) {
        FLogger.d("AldGameManger onResume() ");
        impl.onResume(activity);
    }

    public void onPause(Activity activity) {
        FLogger.d("AldGameManger onPause() ");
        impl.onPause(activity);
    }

    public void onStop(Activity activity) {
        FLogger.d("AldGameManger onStop() ");
        impl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        FLogger.d("AldGameManger onDestroy() ");
        impl.onDestroy(activity);
    }

    public void pay(Activity activity, OrderInfo orderInfo) {
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        // Stored before the request; on the server-order path GameSdkImpl replaces it once the
        // order id, product id and amount are filled in.
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        // This callback only logs, so failures reported by GameSdkImpl reach the game through
        // SDKCallback.onPayFinished.
        impl.pay(activity, orderInfo, new onPayCallback() {
            @Override
            public void payResult(boolean result) {
                FLogger.d("pay result:" + result);
            }
        });
    }

    /**
     * Same as the overload above, but the caller supplies the result callback.
     */
    public void pay(Activity activity, OrderInfo orderInfo, onPayCallback aldPayCallback) {
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        impl.pay(activity, orderInfo, aldPayCallback);
    }


    public void exit(Activity activity) {
        FLogger.d("AldGameManger exit() ");
        impl.showExitView(activity);
    }


    public String getUid() {
        // Returns "" when there is no session; otherwise sessionId is concatenated with "", so a
        // null sessionId comes back as the text "null".
        if (AldUserInitData.getInstance().mSession == null) {
            return "";
        } else {
            return AldUserInitData.getInstance().mSession.sessionId + "";
        }
    }

    public void roleLogin(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLogin() ");
        impl.submitExtendDataRoleLogin(activity, roleData);
    }

    public void roleCreate(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleCreate() ");
        impl.sendExtendDataRoleCreate(activity, roleData);
    }

    public void roleLogout(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLogout() ");
        impl.sendExtendDataRoleLogout(activity, roleData);
    }

    public void roleLevelUp(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLevelUp() ");
        impl.roleLevelUp(activity, roleData);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FLogger.d("AldGameManger onActivityResult() ");

        // GameSdkImpl first checks the result for the head-portrait selector, then passes it to
        // the channel.
        impl.onActivityResult(requestCode, resultCode, data);
    }

    public void applicationOnCreate(Application application) {
        FLogger.d("AldGameManger applicationOnCreate() ");

        // Must run before init, because GameSdkImpl chooses the channel in this call.
        impl.applicationOnCreate(application);
    }

    /**
     * @param context   上下文
     * @param eventId   统计事件的key
     * @param eventData 描述
     * @deprecated 请调用 public void trackEvent(Context context, String eventId, String eventData, boolean canRepeat){}
     */
    @Deprecated
    public void trackEvent(Context context, String eventId, String eventData) {
        FLogger.d("AldGameManger trackEvent() ");
        // Forwards with canRepeat true, so this older call allows repeated reports.
        impl.trackEvent(context, eventId, eventData, true);
    }

    /**
     * 打开应用评价
     */
    public void openReView(Activity activity) {
        FLogger.d("AldGameManger launchReviewFlow() ");
        // Forwards to the channel's openReview.
        impl.launchReviewFlow(activity);
    }


    /**
     * @param canRepeat 是否重复上报
     */
    public void trackEvent(Context context, String eventId, String eventData, boolean canRepeat) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + canRepeat);
        impl.trackEvent(context, eventId, eventData, canRepeat);
    }


    @Deprecated
    public void bindAccount() {
        FLogger.d("AldGameManger bindAccount() ");
        // GameSdkImpl sends this to AldUserSDK directly, whatever channel was chosen.
        impl.bindAccount();
    }


    /**
     * Game-side result callback; GameSdkImpl.initNew forwards each AldGameManger callback event to
     * the matching method here.
     */
    public interface SDKCallback {

        void onInitFinished(boolean success);

        void onLoginFinished(boolean success, AldUserData aldUserData);

        void onLogout();

        void onExit(boolean exit);

        void onPayFinished(boolean success, OrderInfo orderInfo);
    }

    public interface headPortraitCallback {
        void result(Uri uri);
    }

    /**
     * Result hook for the three-argument pay; the two-argument pay supplies one that only logs.
     */
    public interface onPayCallback {
        void payResult(boolean success);
    }

    public interface ProductDetailsCallback {

        void success(List<ProductDetails> list);

        void failure(int code, String message);
    }
}
