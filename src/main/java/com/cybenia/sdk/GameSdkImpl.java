/*
 * Single shared entry point that wires the game to a channel implementation. applicationOnCreate
 * picks the IChannel, falling back to AldUserSDK, and most other methods forward to it, so that
 * call must come first. init stores the activity and game callback that later steps rely on, holds
 * a screen wake lock that onDestroy releases, and starts the channel. The channel's second init
 * phase runs only after the server init data has loaded. Payments either go straight to the
 * channel, or first create a server order, copy the reply into the OrderInfo and then pay;
 * failures and channel results reach the game through the stored SDKCallback.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.distribute.ChannelFactory;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.admonetize.ATAdvertManager;
import com.cybenia.common.distribute.impl.ChannelCallbackImpl;
import com.cybenia.common.distribute.resadapter.ActivityAdapter;
import com.cybenia.common.feature.ATAdvertView;
import com.cybenia.common.feature.OnAtAdvertListener;
import com.cybenia.common.feature.QxAdInfo;
import com.cybenia.common.module.activate.DeviceActivateSdkManager;
import com.cybenia.common.module.advert.AdvertSdkObserverApi;
import com.cybenia.common.module.advert.AdvertSdkObserverImpl;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.view.activity.CameraAndPhotoSelector;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkImpl {

    /**
     * Order last handed to showPayView; the server reply fields are written into this same object,
     * so they show up here too.
     */
    public OrderInfo mOrderInfo;
    /**
     * Built in init; it may be null if ATAdvertManager returns none, which is why init checks it
     * before loading.
     */
    public ATAdvertView mATAdvertView;
    /**
     * Game callback stored by init. Payment failures in showPayView and results passed to
     * onPayCallBack are reported through it, so init must run before any payment.
     */
    public AldGameManger.SDKCallback mSdkCallback;
    /**
     * Activity from init; headPortrait launches the selector from it, and server order replies
     * show toasts and start the channel payment on it.
     */
    public Activity mActivity;
    public Context mApplicationContext;
    /**
     * Stored by headPortrait and invoked from onActivityResult when the selector returns.
     */
    private AldGameManger.headPortraitCallback mHeadPortraitCallback;
    /**
     * Stays -1 until init records the activity's requested orientation; each later init call
     * overwrites it.
     */
    public int screenOrientation = -1;

    public static GameSdkImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Goes to AldUserSDK directly, not through mImpl, using the activity saved by init.
     */
    public void bindAccount() {
        AldUserSDK.getInstance().bindAccount(mActivity);
    }

    /**
     * Adapts the GoogleGameManger callback to the AldGameManger type that init expects; each of
     * the five events is passed on unchanged.
     */
    public void initNew(Activity activity, final GoogleGameManger.SDKCallback sdkCallback) {
        init(activity, new AldGameManger.SDKCallback() {
            @Override
            public void onInitFinished(boolean success) {
                sdkCallback.onInitFinished(success);
            }

            @Override
            public void onLoginFinished(boolean success, AldUserData userData) {
                sdkCallback.onLoginFinished(success, userData);
            }

            @Override
            public void onLogout() {
                sdkCallback.onLogout();
            }

            @Override
            public void onExit(boolean exit) {
                sdkCallback.onExit(exit);
            }

            @Override
            public void onPayFinished(boolean success, OrderInfo orderInfo) {
                sdkCallback.onPayFinished(success, orderInfo);
            }
        });
    }

    public void init(final Activity activity, AldGameManger.SDKCallback mSdkCallback) {
        this.mActivity = activity;
        this.mSdkCallback = mSdkCallback;
        screenOrientation = activity.getRequestedOrientation();

        // The start report goes out before any setup and SDK_INIT near the end, so the two reports
        // bracket the channel and ad setup.
        AdvertSdkObserverApi.getInstance().notifyAdvertReport(activity, AdvertStatusEnum.SDK_INITIALIZATION_START, null);
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The wake lock is acquired without a timeout, so it stays held until onDestroy releases
        // it.
        mwakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());
        mwakeLock.acquire();

        AdvertSdkObserverImpl mAdvertSdkObserver = new AdvertSdkObserverImpl();
        Handler mhandler = new Handler();
        // The same callback object is handed to both mImpl.init and mImpl.initAfterAPI, carrying
        // the game callback, the channel and a new ad observer.
        final ChannelCallbackImpl iChannelCall = new ChannelCallbackImpl(activity, mSdkCallback, mImpl, mAdvertSdkObserver);

        QxAdInfo qxAdInfo = new QxAdInfo();
        // This listener ignores ad load failures and closes; the view is loaded at the end of
        // init.
        mATAdvertView = ATAdvertManager.getInstance().CreateAdvert(activity, qxAdInfo, new OnAtAdvertListener() {

            @Override
            public void onAdFailed(String placementId, String failureReason) {

            }

            @Override
            public void onAdClosed(boolean isClickOpen) {
            }
        });
        // Needs mImpl, so applicationOnCreate must have run first or this throws a
        // NullPointerException.
        mImpl.init(activity, iChannelCall);
        // A Handler made here uses the calling thread's looper. When init runs on the main thread,
        // the init-data request starts only after init has returned, so activation and the ad load
        // are kicked off first.
        mhandler.post(new Runnable() {
            @Override
            public void run() {

                ApiSpace.getInstance().getInitData(activity, new IBack() {
                    @Override
                    public void callBack() {
                        // The channel's second init phase runs only once getInitData calls back;
                        // if it never calls back, initAfterAPI never runs.
                        mImpl.initAfterAPI(activity, iChannelCall);
                    }
                });

            }
        });

        DeviceActivateSdkManager.getInstance(activity).sdkActive();
        AdvertSdkObserverApi.getInstance().notifyAdvertReport(activity, AdvertStatusEnum.SDK_INIT, null);
        if (mATAdvertView != null)
            mATAdvertView.load(activity);
    }

    public void logout(Activity activity) {
        mImpl.logout(activity);
    }

    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        mImpl.onWindowFocusChanged(hasFocus, activity);
    }


    public void onAttachedToWindow() {
        mImpl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        mImpl.onDetachedFromWindow();
    }


    public void login(Activity activity) {
        mImpl.login(activity);
    }

    /**
     * Only one head-portrait callback is kept, so a second call before the result arrives replaces
     * the first; it also needs mActivity from init.
     */
    public void headPortrait(AldGameManger.headPortraitCallback callback) {
        mHeadPortraitCallback = callback;
        mActivity.startActivityForResult(new Intent(mActivity, CameraAndPhotoSelector.class),
                CameraAndPhotoSelector.CAMERA_AND_PHOTO_SELECTOR_CODE);
    }

    public void productDetails(AldGameManger.ProductDetailsCallback callback) {

    }

    /**
     * Re-login and switchAccount use the same mImpl.login call as login.
     */
    public void showReLoginView(Activity activity) {
        mImpl.login(activity);
    }

    public void switchAccount(Activity activity) {
        mImpl.login(activity);
    }


    public void trackEvent(Context context, String eventID, String eventValue, boolean canRepeat) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + canRepeat);
        mImpl.trackEvent(context, eventID, eventValue, canRepeat);
    }

    public void onStop(Activity activity) {
        mImpl.onStop(activity);
    }

    /**
     * The isHeld check means a second onDestroy, or one without init, does not call release on a
     * lock that is not held, which would throw.
     */
    public void onDestroy(Activity activity) {
        if (mwakeLock != null && mwakeLock.isHeld()) {
            mwakeLock.release();
        }
        mImpl.onDestroy(activity);
    }

    /**
     * Wraps the game's onPayCallback in the AldPayCallback type that showPayView takes; each
     * payResult is passed on unchanged.
     */
    public void pay(Activity activity, OrderInfo orderInfo, final GoogleGameManger.onPayCallback aldPayCallback) {
        showPayView(activity, orderInfo, new AldGameManger.AldPayCallback() {
            @Override
            public void payResult(boolean success) {
                aldPayCallback.payResult(success);
            }
        });
    }


    /**
     * There are two paths. For the channel named "ald", the channel pays directly. For any other,
     * a server order is created first, and the channel pays only after a reply with code 0 has
     * been copied into orderInfo.
     */
    public void showPayView(Activity activity, final OrderInfo orderInfo, AldGameManger.AldPayCallback aldPayCallback) {
        this.mOrderInfo = orderInfo;

        // Runs on both paths, before any server call.
        mImpl.orderCreateBefore(activity, orderInfo);

        if (mImpl.getPlatformName().equals("ald")) {
            mImpl.pay(activity, orderInfo);
        } else {
            // Status is null here, so for any platform number other than 14 the order is created
            // with a null status.
            orderCreate(orderInfo, null, new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    FLogger.d("showPayView：" + result);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // Example: a reply with code 3 shows its msg as a toast and reports
                        // onPayFinished(false, null) without calling the channel. A missing code
                        // reads as 0 through optInt and counts as success.
                        if (jsonObject.optInt("code") != 0) {
                            Utils.ToastUtil.show(mActivity, jsonObject.optString("msg"));
                            mSdkCallback.onPayFinished(false, null);
                            return;
                        }
                        String data = jsonObject.optString("data");
                        // When the data object carries a non-empty "d", the whole reply is
                        // decrypted and the decrypted text replaces data; otherwise data is read
                        // as plain JSON.
                        String state = new JSONObject(data).optString("d");
                        if (!TextUtils.isEmpty(state)) {
                            result = ApiClient.getInstance().decryptResponseResult(result);
                            data = result;
                        }
                        JSONObject dataObj = new JSONObject(data);
                        // These fields are written into the caller's OrderInfo object itself, so
                        // mOrderInfo sees them as well.
                        orderInfo.setAldOrderId(dataObj.optString("order_id"));
                        orderInfo.setChannelProductId(dataObj.optString("channel_product_id"));
                        // amount_pay is read as a string and parsed: "6.99" gives 6.99, while a
                        // missing field gives "" and a NumberFormatException, caught below.
                        orderInfo.setAmount(Double.parseDouble(dataObj.optString("amount_pay")));
                        // Replaces the shared InnerOrderInfo with the updated order;
                        // GoogleGameManger.pay had stored the caller's order there before the
                        // request.
                        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);

                        // Both branches pay on mActivity; the signing case only copies ext from
                        // the reply into the order first.
                        if (mImpl.isNeedChargeSign()) {
                            FLogger.d("本渠道开启充值前验签");
                            orderInfo.setExt(dataObj.optString("ext"));
                            mImpl.pay(mActivity, orderInfo);
                        } else {
                            mImpl.pay(mActivity, orderInfo);
                        }

                    } catch (JSONException | NumberFormatException e) {
                        // A reply that can't be read pays nothing: the game gets
                        // onPayFinished(false, null), as for a refused order.
                        e.printStackTrace();
                        mSdkCallback.onPayFinished(false, null);
                    }
                }
            });
        }

    }

    /**
     * Converts the channel's InnerOrderInfo to the OrderInfo type the game sees; needs
     * mSdkCallback from init.
     */
    public void onPayCallBack(boolean b, InnerOrderInfo innerOrderInfo) {
        OrderInfo orderInfo = innerOrderInfo.toOrderInfo();
        mSdkCallback.onPayFinished(b, orderInfo);
    }


    /**
     * 给后台提交下单数据
     */
    public void orderCreate(OrderInfo orderInfo, String status, ApiCallBack callBack) {
        // Platform number 14 sends the channel's platform name in the status slot; every other
        // channel sends the given status, which showPayView passes as null.
        if (mImpl.getPlatformNum() == 14) {
            ApiClient.getInstance().apiOrderCreate(
                    AldUserData.getInstance().getUserId(),
                    orderInfo, mImpl.getPlatformName(), callBack);
        } else {
            ApiClient.getInstance().apiOrderCreate(AldUserData.getInstance().getUserId(),
                    orderInfo, status, callBack);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The head-portrait callback fires only when resultCode equals the selector code and a
        // callback is stored; the Uri comes from the "ALD_Uri" extra.
        if (resultCode == CameraAndPhotoSelector.CAMERA_AND_PHOTO_SELECTOR_CODE && mHeadPortraitCallback != null)
            mHeadPortraitCallback.result((Uri) data.getParcelableExtra("ALD_Uri"));
        // Every result, including the selector's, is also passed on to the channel.
        mImpl.onActivityResult(requestCode, resultCode, data);
    }

    public void setDebuggable(boolean debuggable) {
        mImpl.setDebug(debuggable);
    }

    public void onStart(Activity activity) {
        mImpl.onStart(activity);
    }

    public void onResume(Activity activity) {
        mImpl.onResume(activity);
    }

    public void onPause(Activity activity) {
        mImpl.onPause(activity);
    }

    public void showExitView(Activity activity) {
        mImpl.showExitView(activity);
    }

    /**
     * The server report goes first, then the channel's, both with the same RoleData.
     */
    public void roleLevelUp(Activity activity, RoleData roleData) {
        FLogger.d("****角色升級统计**");
        ApiClient.getInstance().apiRoleLevel(AldUserData.getInstance().getUserId(), roleData);
        mImpl.roleLevelUpdate(activity, roleData);
    }

    /**
     * INSTANCE is created when getInstance first touches this holder, and JVM class initialization
     * makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static final GameSdkImpl INSTANCE = new GameSdkImpl();
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        FLogger.d("****角色登录统计**");
        // The latest role passed here is kept in AldTempData before the server and channel
        // reports.
        AldTempData.getInstance().roleData = roleData;
        ApiClient.getInstance().apiRoleLogin(AldUserData.getInstance().getUserId(), roleData);
        mImpl.roleLogin(activity, roleData);
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        FLogger.d("****角色创建统计**");
        ApiClient.getInstance().apiRoleCreate(AldUserData.getInstance().getUserId(), roleData);
        mImpl.roleCreate(activity, roleData);
    }

    public void sendExtendDataRoleLogout(Activity activity, RoleData roleData) {
        FLogger.d("****角色登出统计**");

    }

    public void launchReviewFlow(Activity activity) {
        mImpl.openReview(activity);
    }

    public void goAsodesk(Activity activity) {

        AldUserSDK.getInstance().goAsodesk(activity);
    }

    /**
     * Must run before init and the forwarding methods, because this is the only place mImpl is
     * set.
     */
    public void applicationOnCreate(Application application) {
        mApplicationContext = application;
        Utils.ToastUtil.init(application);
        ActivityAdapter.getInstance().onApplicationInit(application);
        DeviceUtils.googleAdvertisingIdInit(application);
        mImpl = ChannelFactory.getChannel(IChannel.class);
        // When ChannelFactory supplies no channel, AldUserSDK serves as the channel.
        if (mImpl == null)
            mImpl = AldUserSDK.getInstance();
        // The chosen channel gets the application callback last, after the toast, activity adapter
        // and advertising id setup.
        mImpl.applicationOnCreate(application);
    }

    public void attachBaseContext(Context base) {
        // 从本地配置文件读取日志开关
        String sdkLogSwitch = Utils.ConfigUtil.readConfigFromFile(base, "SDK_LOG_SWITCH", "false");
        // The comparison is case-sensitive: "1" or "true" turn logging on, while "TRUE", "0" or
        // the default "false" turn it off.
        if (sdkLogSwitch.equals("1") || sdkLogSwitch.equals("true")) {
            FLogger.setSwitch(true);
        } else {
            FLogger.setSwitch(false);
        }
    }

    // facebook分享
    public void facebookShareUrl(Activity mActivity, ExtendCallBack extend) {
        // Only the AldUserSDK channel shares to Facebook; any other channel gets
        // skipCustomerService with the same callback instead.
        if (mImpl instanceof AldUserSDK) {
            AldUserSDK.getInstance().facebookShareUrl(mActivity, extend);
        } else {
            mImpl.skipCustomerService(mActivity, extend);
        }
    }

    /**
     * Same split as facebookShareUrl.
     */
    public void facebookShareImage(Activity mActivity, ExtendCallBack extend) {
        if (mImpl instanceof AldUserSDK) {
            AldUserSDK.getInstance().facebookShareImage(mActivity, extend);
        } else {
            mImpl.skipCustomerService(mActivity, extend);
        }
    }

    public void skipCustomerService(Activity mActivity, ExtendCallBack extend) {
        mImpl.skipCustomerService(mActivity, extend);
    }

    /**
     * Chosen in applicationOnCreate; null before that call.
     */
    private IChannel mImpl;
    /**
     * Created and acquired in init, released in onDestroy; null until init runs.
     */
    PowerManager.WakeLock mwakeLock;
}
