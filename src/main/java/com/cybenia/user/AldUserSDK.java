/*
 * Connects a game's host SDK to three pluggable backends (a third-party channel, a reporting
 * backend and a social-sharing backend) and exposes them through one shared instance that
 * implements IChannel. applicationOnCreate has to run first: it resolves the three backends from
 * factories and puts in empty implementations when a factory returns null, and init, pay, the role
 * reports and onResume all call through those fields. Login either opens LoginActivity or reports
 * success straight away, depending on flags in AldTempData, and it retries every second until
 * ApiSpace reports that it is initialized. Payment creates an order on the server, then either
 * opens a web checkout in a Custom Tab or hands the order to the channel's own billing. Lifecycle
 * hooks show, hide and attach a floating button and re-check pending orders.
 */
package com.cybenia.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.IChannelCallback;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.module.advert.AdvertSdkObserverApi;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.module.advert.impl.AppFlyerAdvertApi;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.data.report.IReport;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.data.report.ReportSDKEmpty;
import com.cybenia.data.report.ReportSDKFactory;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.FaceBookSDKEmpty;
import com.cybenia.user.distribute.FaceBookSDKFactory;
import com.cybenia.user.distribute.IFaceBook;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdBack;
import com.cybenia.user.distribute.ThirdSDKEmpty;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.cybenia.user.iap.IapManager;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.ui.dialog.TipsDialog;
import com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in one lazily created instance, so every caller of getInstance sees the same
 * backends, host callback, progress dialog and last web-pay order id.
 */
public class AldUserSDK implements IChannel {
    private static AldUserSDK sdk = null;
    /**
     * Assigned in applicationOnCreate, where an empty implementation replaces a null factory
     * result, so it is non-null from then on; before that call it is null.
     */
    public IThird mThird;
    public IReport mReport;
    public IFaceBook mFaceBook;
    /**
     * Set by init; thirdBack.onLogout and the failure branch in pay call it, so both need init to
     * have run.
     */
    public IChannelCallback mChannelCallback;
    /**
     * Order id of the most recent web checkout, written by webPay.
     */
    private String checkOrderId;

    /**
     * Progress dialog shown while login waits for API initialization; it is created once per wait
     * and cleared when the wait ends.
     */
    private Dialog dialog;

    /**
     * Set only by initAfterAPI; thirdBack.onExit finishes this activity's task, so onExit needs
     * initAfterAPI to have run.
     */
    private Activity mActivity;

    private AldUserSDK() {

    }

    public static AldUserSDK getInstance() {
        if (sdk == null) {
            sdk = new AldUserSDK();
        }
        return sdk;
    }

    /**
     * Needs mThird from applicationOnCreate. It queries pending purchases and then reports
     * initialization as successful to both the channel callback and the game callback, with the
     * literal value true, without waiting for the channel's own init result.
     */
    @Override
    public void init(final Activity activity,
                     IChannelCallback channelCallback) {
        mChannelCallback = channelCallback;
        mThird.init(activity,thirdBack);
        IapManager.queryOrder(activity);
        mChannelCallback.onInitFinished(true);
        GameSdkImpl.getInstance().mSdkCallback.onInitFinished(true);
    }

    @Override
    public void initAfterAPI(Activity activity,IChannelCallback channelCallback){
        mActivity = activity;
    }

    /**
     * Copies the current session into AldUserData. Each field is turned into a string with "" +
     * value, so a null field becomes the text "null". When there is no session, nothing is set and
     * the game gets no login callback.
     */
    private void notifyLoginSuccess(Context activity) {
        if (AldUserInitData.getInstance().mSession != null) {
            AldUserData userData = AldUserData.getInstance();
            userData.setSign("" + AldUserInitData.getInstance().mSession.sign);
            userData.setTimestamp("" + AldUserInitData.getInstance().mSession.timestamp);
            userData.setUserId("" + AldUserInitData.getInstance().mSession.sessionId);
            userData.setUserName("" + AldUserInitData.getInstance().mSession.userName);
            userData.setCp_user_id("" + AldUserInitData.getInstance().mSession.cpUserId);
            // The open type is the session's loginType only when LoginMode classes it as a
            // third-party login; otherwise it is 0.
            if (LoginMode.getInstance().isThirdLoginMode(AldUserInitData.getInstance().mSession.loginType)) {
                userData.setOpenType(AldUserInitData.getInstance().mSession.loginType);
            } else {
                userData.setOpenType(0);
            }
            AldTempData.getInstance().isLogin = true;
            GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true,userData);
        }
    }

    public void goAsodesk(Activity activity) {
        mThird.goAsodesk(activity);
    }

    /**
     * Checks three AldTempData flags in a fixed order: third-party switch, account switch, then
     * logout. Only when none is set does it fall through to the normal login screen.
     */
    @Override
    public void login(final Activity activity) {
        // A third-party account switch has already finished, so success is reported from the
        // stored session and the flag is cleared, which sends the next call down the normal path.
        if (AldTempData.getInstance().isSwitchThirdAccount) {
            notifyLoginSuccess(activity);
            FloatingButtonImpl.getInstance().showFloatWindow();
            AldTempData.getInstance().isSwitchThirdAccount = false;
            return;
        } else if (AldTempData.getInstance().isSwitchAccountLogin) {
            // If the account switch succeeded, it reports success and clears both flags. Otherwise
            // it opens the account login view and leaves isSwitchAccountLogin set, so the next
            // login call lands here again.
            if (AldTempData.getInstance().isSwitchAccountLoginSuccess) {
                notifyLoginSuccess(activity);
                FloatingButtonImpl.getInstance().showFloatWindow();
                AldTempData.getInstance().isSwitchAccountLoginSuccess = false;
                AldTempData.getInstance().isSwitchAccountLogin = false;
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
                activity.startActivity(intent);
            }
            return;
        } else if (AldTempData.getInstance().isLogout) {//用于判断是不是重启应用后登录的，用户autoLoad的时候有用
            // User data is reloaded before the main login view opens; resetting isLogout
            // afterwards means only the first login after a logout takes this branch.
            AldUserInitData.getInstance().autoLoadUser(activity);//重新加载用户数据
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("type", LoginActivity.LoginViewEnum.MAIN_LOGIN_VIEW.toString());
            activity.startActivity(intent);
            AldTempData.getInstance().isLogout = false;//重置参数
            return;
        }

        // Until ApiSpace.isInit becomes true, this re-posts itself every 1000 ms on the decor
        // view. The null check creates the progress dialog on the first retry only. For example,
        // if init finishes 2.5 s later, three retries run and the third one takes the else branch.
        if (!ApiSpace.getInstance().isInit) {
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null) {
                        dialog = new DialogHelper().showProgress(activity, "", false);
                        dialog.show();
                    }
                    login(activity);
                }
            }, 1000);
        } else {
            // The dialog is dismissed and set to null so that a later wait builds a fresh one;
            // isLogin is cleared before the login screen opens.
            AldTempData.getInstance().isLogin = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // The advert observers hear about the login popup before LoginActivity starts.
            AdvertSdkObserverApi.getInstance().notifyAdvertReport(AdvertStatusEnum.SDK_POPUP_LOGIN, null);
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    @Override
    public void trackEvent(Context activity, String eventName, String eventData, boolean canRepeat) {
        // Without canRepeat, the event name doubles as a SharedPreferences key, so each name is
        // sent at most once while that flag is stored. With canRepeat it is sent every time.
        if (!canRepeat) {
            if (!Utils.SpUtils.getBooleanValue(activity, eventName)) {
                AdvertSdkObserverApi.getInstance().trackEvent(activity, eventName, eventData);
                Utils.SpUtils.setBooleanValue(activity, eventName, true);
            }

        } else {
            AdvertSdkObserverApi.getInstance().trackEvent(activity, eventName, eventData);

        }
    }

    /**
     * The session is cleared before isShowFloatWindow runs, so that call returns at its
     * null-session check; the hideFloatWindow call just before it is what actually hides the
     * button.
     */
    @Override
    public void logout(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        AldUserInitData.getInstance().mSession = null;
        FloatingButtonImpl.getInstance().hideFloatWindow();
        isShowFloatWindow(activity, false);
        if (mThird != null) {
            mThird.logout(activity);
        }
        // Goes through thirdBack, which forwards to mChannelCallback, so logout also needs init to
        // have run.
        thirdBack.onLogout();
    }

    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo) {
        mThird.orderCreateBefore(activity, orderInfo);
    }

    /**
     * Does nothing when there is no session or when the server config turns showFloatView off.
     * When showing, it hides the button again while either switch flag is set, so it stays hidden
     * until login consumes that flag.
     */
    private void isShowFloatWindow(Activity activity, boolean isShow) {
        FLogger.d("isShowFloatWindow() isShow-" + isShow);
        String channel_id = Utils.ConfigUtil.getChannelId(activity);
        channel_id.equals("338");
        if (AldUserInitData.getInstance().mSession == null) {
            FLogger.d("isShowFloatWindow() return");
            return;
        }
        if (!InitResultInfo.getInstance().showFloatView) {
            return;
        }
        if (isShow) {
            try {
                FloatingButtonImpl.getInstance().showFloatWindow();
                if (AldTempData.getInstance().isSwitchAccountLoginSuccess || AldTempData.getInstance().isSwitchThirdAccount) {
                    FloatingButtonImpl.getInstance().hideFloatWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FLogger.d("isShowFloatWindow Exception" +  e.getMessage());
            }
        } else {
            FloatingButtonImpl.getInstance().hideFloatWindow();
        }
    }

    /**
     * Needs a non-empty product id. Before asking the server for an order it refreshes pending
     * purchases, sends product-click and click-to-pay reports, and re-checks tracked orders. The
     * order request is tagged with the channel SDK name.
     */
    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo) {
        //没有productId，不下单
        if(TextUtils.isEmpty(orderInfo.getProducId())){
            Utils.ToastUtil.show(activity,"product id is null");
            return;
        }
        //刷新订单
        IapManager.queryOrder(activity);
        //上报角色选择商品
        mReport.reportProductClick(activity,orderInfo);
        //上报角色点击支付
        mReport.reportClickToPay(activity,orderInfo);
        OrderReportManager.getInstance().checkAndReportOrder(activity);
        //请求SDK服务端下单
        GameSdkImpl.getInstance().orderCreate(orderInfo, mThird.getSDKName(), new ApiCallBack() {
            @Override
            public void onFinish(final String json) {
                FLogger.d("订单创建返回：" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    AdvertSdkObserverApi.getInstance().notifyAdvertReport(activity, AdvertStatusEnum.SDK_CREATE_ORDER,jsonObject);
                    // Code 1 is a failure, and its message is toasted. Any other code is handled
                    // as success, and its payload is read from the decrypted response rather than
                    // from the raw JSON.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {//失败
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    } else {//成功
                        JSONObject dataJsonObject = new JSONObject(ApiClient.getInstance().decryptResponseResult(json));
                        FLogger.d("订单创建返回-dataJsonObject："+dataJsonObject);
                        orderInfo.setAldOrderId(dataJsonObject.optString("order_id"));
                        // The new order is registered with OrderReportManager before the branch,
                        // so later checkAndReportOrder calls in onResume and onPause can follow
                        // it.
                        OrderReportManager.getInstance().setCurrentOrder(orderInfo.getAldOrderId());
                        // Code 10001 means the order was paid with platform currency. No purchase
                        // flow starts; the order is only checked and reported.
                        if (code == 10001) {//平台币消耗成功
                            FLogger.d("平台币消耗成功：" + msg);
                            OrderReportManager.getInstance().checkAndReportOrder(activity);
                            return;
                        }
                        String channelProductId = dataJsonObject.optString("channel_product_id");
                        orderInfo.setChannelProductId(channelProductId);
                        // When the key exists, amount_pay overrides the game's amount; for
                        // example, "4.99" becomes 4.99.
                        if(dataJsonObject.has("amount_pay")){
                            double amount = Double.parseDouble(dataJsonObject.optString("amount_pay"));
                            orderInfo.setAmount(amount);
                        }
                        orderInfo.setExt(dataJsonObject.optString("ext"));
                        // cut_pay equal to 1 picks the web checkout. Any other value, or a missing
                        // key (optInt gives 0), picks channel billing.
                        boolean cut_pay = dataJsonObject.optInt("cut_pay") == 1;
                        FLogger.d("无平台币消耗，判断是否切支付："+cut_pay);
                        if (cut_pay) {//打开web支付页
                            FLogger.d("切支付开启，跳网页");
                            webPay(activity, code, msg, dataJsonObject);
                        } else {//拉起第三方支付
                            FLogger.d("切支付未开启，拉起渠道支付");
                            channelPay(activity, code, msg, mThird.getSDKName(), orderInfo);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that can't be read (a network failure gives "") fails the payment.
                    e.printStackTrace();
                    mChannelCallback.onPayFinish(false, orderInfo);
                }
            }
        });
    }

    /**
     * Builds the checkout address from the server-supplied webPay base. "Wap/index" and the query
     * (language from config with "en" as the default, order id, version code) are appended with no
     * separator added, and the page opens in a Custom Tab.
     */
    public void webPay(Activity activity, int code, String msg, JSONObject dataJsonObject) {
        FLogger.d("webpay："+ dataJsonObject);
        checkOrderId = dataJsonObject.optString("order_id");
        String url = InitResultInfo.getInstance().webPay
                + "Wap/index?lang=" + Utils.ConfigUtil.readConfigFromFile(activity, Utils.ConfigUtil.LANGUAGE, "en")
                + "&order_id=" + checkOrderId
                + "&version_code=" + ApiClient.packageCode(activity);

        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        final CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    /**
     * When called from pay, code is never 1 here, because pay returns earlier on that value.
     */
    public void channelPay(Activity activity, int code, String msg, String sdkName, final OrderInfo orderInfo) {
        FLogger.d("channelPay："+ orderInfo);
        if (code == 1) {
            Utils.ToastUtil.show(activity, msg);
        } else {
            // Stores the price as text under the channel product id in the application context's
            // preferences; for example, 4.99 is stored as "4.99" and 5 as "5.0".
            String formatPrice = orderInfo.getAmount()+"";
            String initPayKey = orderInfo.getChannelProductId();
            Utils.SpUtils.setStringValue(GameSdkImpl.getInstance().mApplicationContext, initPayKey, formatPrice);
            payInThirdSDK(activity, sdkName, orderInfo);
        }
    }

    /**
     * If exactly one of product name and description is empty, it is filled from the other; when
     * both are empty, neither changes.
     */
    private void payInThirdSDK(Activity activity, String sdkName, OrderInfo orderInfo) {
        if (TextUtils.isEmpty(orderInfo.getProductName()) && !TextUtils.isEmpty(orderInfo.getProductDesc())) {
            orderInfo.setProductName(orderInfo.getProductDesc());
        } else if (TextUtils.isEmpty(orderInfo.getProductDesc()) && !TextUtils.isEmpty(orderInfo.getProductName())) {
            orderInfo.setProductDesc(orderInfo.getProductName());
        }
        // The result given to this callback is not acted on here. Payment state is followed
        // instead through the OrderReportManager checks in onResume and onPause.
        mThird.pay(activity, sdkName, orderInfo, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
            }
        });
    }

    /**
     * Callbacks that the channel SDK calls back into. Of these, only onLogout and onExit do
     * anything.
     */
    IThirdBack thirdBack = new IThirdBack() {

        @Override
        public void onInit(String sdkName,HashMap<String, String> temp) {

        }

        @Override
        public void onInitFinished(boolean result){

        }

        @Override
        public void onPayFinish(boolean result, OrderInfo orderInfo) {


        }

        @Override
        public void onLogout() {
            mChannelCallback.onLogout();
        }

        @Override
        public void onLoginFinish(boolean result, JSONObject channelData, Handler mhandler) {

        }

        // On a confirmed exit it finishes every activity in mActivity's task, then ends the
        // process. finishAffinity exists from API 16 (JELLY_BEAN), which is why the version check
        // is there.
        @Override
        public void onExit(boolean result) {
            if (result) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    mActivity.finishAffinity();
                }
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void getOrderId(JSONObject channelData, OrderInfo ald, ApiCallBack callBack) {

        }

        @Override
        public void noticeOrder(JSONObject channelData) {

        }
    };

    /**
     * Sends an exit report, then builds the dialog from four string resources looked up by name.
     * Confirming calls onExit(true) and closing calls onExit(false) on the host callback.
     */
    @Override
    public boolean showExitView(Activity activity) {
        mReport.reportExit(activity);
        TipsDialog exitDialog = DialogHelper.showTipsOnlyNoClose(activity,
                activity.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_exit_game_prompt")),
                activity.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_you_sure_quit_game_now")),
                activity.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_get_out_immediately")),
                activity.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_for_the_time_being")));
        //立即退出
        exitDialog.setOnActionListenerAutoClose(() -> mChannelCallback.onExit(true));
        //暂时不退
        exitDialog.setOnCloseListener(() -> mChannelCallback.onExit(false));
        // 返回ture，使用用户自己的退出界面，第三方sdk直接调其退出
        return true;
    }

    @Override
    public void openReview(Activity activity) {
        mThird.openReview(activity);
    }

    /**
     * Returns an empty string when there is no session; otherwise it returns the session id as
     * text.
     */
    @Override
    public String getUserId() {
        if (AldUserInitData.getInstance().mSession == null) {
            return "";
        } else {
            return AldUserInitData.getInstance().mSession.sessionId + "";
        }
    }

    /**
     * Clears login state, detaches the float button and adds one to the int stored under
     * AppFlyerAdvertApi's SDK_FIRST_OPEN key, so each destroy raises it by one, for example 3 to
     * 4.
     */
    @Override
    public void onDestroy(Activity activity) {
        AldTempData.getInstance().isLogin = false;
        AldUserInitData.getInstance().mSession = null;
        FloatingButtonImpl.getInstance().detachFloatWindow();
        Utils.SpUtils.setIntValue(GameSdkImpl.getInstance().mApplicationContext, AppFlyerAdvertApi.getInstance().SDK_FIRST_OPEN,
                Utils.SpUtils.getIntValue(GameSdkImpl.getInstance().mApplicationContext, AppFlyerAdvertApi.getInstance().SDK_FIRST_OPEN) + 1);
    }

    /**
     * Needs a non-empty fan-page URL from the init result and toasts a re-login prompt when there
     * is none. A result code of 0 maps to onSuccess and any other code to onFailed.
     */
    @Override
    public void skipCustomerService(Activity activity,final ExtendCallBack callBack) {
        if(TextUtils.isEmpty(InitResultInfo.getInstance().shareFansUrl)){
            Utils.ToastUtil.show(activity,activity.getResources().getString(Utils.ResUtil.getResId(activity,"string","ald_content_null_again_login")));
            return ;
        }
        mFaceBook.fansHome(activity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
                if(result.code == 0){
                    callBack.onSuccess();
                }else{
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * The shared caption is the title and the invitation joined by a newline.
     */
    public void facebookShareUrl(final Activity activity,final ExtendCallBack callBack){
        if(TextUtils.isEmpty(InitResultInfo.getInstance().shareUrl)){
            Utils.ToastUtil.show(activity,activity.getResources().getString(Utils.ResUtil.getResId(activity,"string","ald_content_null_again_login")));
            return ;
        }
        mFaceBook.share(activity,InitResultInfo.getInstance().shareUrl,InitResultInfo.getInstance().shareTitle+"\n"+InitResultInfo.getInstance().shareInvitation, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
                if(result.code == 0){
                    callBack.onSuccess();
                }else{
                    callBack.onFailed();
                }
            }
        });
    }

    public void facebookShareImage(final Activity activity,final ExtendCallBack callBack){
        if(TextUtils.isEmpty(InitResultInfo.getInstance().shareImage)){
            Utils.ToastUtil.show(activity,activity.getResources().getString(Utils.ResUtil.getResId(activity,"string","ald_content_null_again_login")));
            return ;
        }
        // The image is downloaded on a ThreadManager worker. A null result shows an image-error
        // toast and nothing is shared; otherwise the downloaded object is passed to share with the
        // same caption as facebookShareUrl.
        ThreadManager.getInstance().execute(()-> ApiClient.getInstance().getNetBitmap(InitResultInfo.getInstance().shareImage, new ObjCallBack() {
            @Override
            public void onFinish(Object obj) {
                if(obj == null){
                    String error = activity.getResources().getString(Utils.ResUtil.getResId(activity,"string","ald_image_info_error"));
                    Utils.ToastUtil.show(activity,error);
                    return;
                }
                mFaceBook.share(activity,obj,InitResultInfo.getInstance().shareTitle+"\n"+InitResultInfo.getInstance().shareInvitation, new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo result) {
                        if(result.code == 0){
                            callBack.onSuccess();
                        }else{
                            callBack.onFailed();
                        }
                    }
                });
            }
        }));

    }

    /**
     * Does the same as skipCustomerService: the same URL check, the same toast and the same
     * mapping from result code to callback.
     */
    public void facebookFansHome(Activity activity,final ExtendCallBack callBack){
        if(TextUtils.isEmpty(InitResultInfo.getInstance().shareFansUrl)){
            Utils.ToastUtil.show(activity,activity.getResources().getString(Utils.ResUtil.getResId(activity,"string","ald_content_null_again_login")));
            return ;
        }
        mFaceBook.fansHome(activity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo result) {
                if(result.code == 0){
                    callBack.onSuccess();
                }else{
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * onSuccess is called right after delegating, with no outcome from the channel.
     */
    public void transferToAppStore(final Activity activity,final ExtendCallBack callBack){
        mThird.transferToAppStore(activity);
        callBack.onSuccess();
    }

    public void bindAccount(Activity activity){
        Intent intent=new Intent(activity,AccountBindActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Each time focus is gained, the float button is attached to the activity, with a click
     * listener that does nothing; onDetachedFromWindow detaches it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        if (hasFocus) {
            FloatingButtonImpl.getInstance().attachFloatWindow(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        FloatingButtonImpl.getInstance().detachFloatWindow();
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onPause(final Activity activity) {
        // Hiding goes through the UI thread; the order check then runs on the calling thread.
        activity.runOnUiThread(() -> isShowFloatWindow(activity, false));
        OrderReportManager.getInstance().checkAndReportOrder(activity);
    }

    /**
     * Has to run before any other entry point. Each backend is resolved by its interface, and an
     * empty implementation stands in for a null result, so later calls never meet a null field.
     * Only the channel and sharing backends get applicationOnCreate.
     */
    @Override
    public void applicationOnCreate(Application application) {

        mThird = ThirdSDKFactory.getChannel(IThird.class);
        mReport = ReportSDKFactory.getChannel(IReport.class);
        mFaceBook = FaceBookSDKFactory.getChannel(IFaceBook.class);

        if (mThird == null) {
            mThird = new ThirdSDKEmpty();
        }

        if(mFaceBook == null){
            mFaceBook = new FaceBookSDKEmpty();
        }

        if(mReport == null){
            mReport = new ReportSDKEmpty();
        }

        mThird.applicationOnCreate(application);
        mFaceBook.applicationOnCreate(application);
        AdvertSdkObserverApi.getInstance().notifyAdvertReport(application, AdvertStatusEnum.APPLICATION_INIT, null);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
    }

    /** 游戏角色登录上报接口 */
    @Override
    public void roleLogin(Activity activity, RoleData datas) {
        AdvertSdkObserverApi.getInstance().notifyAdvertReport(activity, AdvertStatusEnum.GAME_LOGIN_ROLE, datas.getRoleId());
        mReport.reportLoginRole(activity,datas);
        mThird.roleLogin(activity,datas);
    }

    /** 创建角色上报接口 */
    @Override
    public void roleCreate(Activity activity, RoleData datas) {
        AdvertSdkObserverApi.getInstance().notifyAdvertReport(activity, AdvertStatusEnum.GAME_CREATE_ROLE, null);
        Logger.d("data:"+datas);
        mReport.reportCreateRole(activity,datas);
    }

    /** 用户升级时的数据上报 */
    @Override
    public void roleLevelUpdate(Activity activity, RoleData datas) {
        // Only the advert observers hear about level changes.
        AdvertSdkObserverApi.getInstance().notifyAdvertReport(activity, AdvertStatusEnum.GAME_UPDATE_LEVEL, null);
    }

    @Override
    public void onResume(Activity activity) {
        // The float button is shown through the UI thread, the channel gets onResume, and tracked
        // orders are checked for completed payment.
        activity.runOnUiThread(() -> isShowFloatWindow(activity, true));
        mThird.onResume(activity);


        //查询订单是否支付成功
        OrderReportManager.getInstance().checkAndReportOrder(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fourth argument passed to the channel is null.
        mThird.onActivityResult(requestCode, resultCode, data,null);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean isNeedChargeSign() {
        return false;
    }

    @Override
    public void setDebug(boolean isDebug) {
    }

    /**
     * The platform name, number and version are fixed values returned to the host.
     */
    @Override
    public String getPlatformName() {
        return "ald";
    }

    @Override
    public int getPlatformNum() {
        return 0;
    }

    @Override
    public String getPlatformVersion() {
        return "1.2.0";
    }

}
