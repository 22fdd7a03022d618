package com.cybenia.common.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public interface IChannel {

    /**
     * SDK初始化
     *
     * @param activity
     * @param callback 实现回调
     */
    public abstract void init(Activity activity, IChannelCallback callback);

    void initAfterAPI(Activity activity, IChannelCallback callback);

    /**
     * 渠道登陆
     *
     * @param activity
     */
    public abstract void login(Activity activity);

    /**
     * 渠道支付
     *
     * @param activity
     * @param orderInfo
     */
    public void pay(Activity activity, OrderInfo orderInfo);

    /**
     * 请求评论
     */
    public void openReview(Activity activity);

    /**
     * 游戏退出
     *
     * @param activity
     */
    public boolean showExitView(Activity activity);

    /**
     * 角色创建
     *
     * @param activity
     * @param roleData
     */
    public void roleCreate(Activity activity, RoleData roleData);

    /**
     * 角色登陆
     *
     * @param activity
     * @param roleData
     */
    public void roleLogin(Activity activity, RoleData roleData);

    /**
     * 角色升级
     *
     * @param activity
     * @param roleData
     */
    public void roleLevelUpdate(Activity activity, RoleData roleData);

    /**
     * 回调游戏账号注销
     *
     * @param activity
     */
    void logout(Activity activity);

    /**
     * 获取渠道定义好的标识
     *
     * @return
     */
    public int getPlatformNum();

    /**
     * 获取渠道定义的平台名称
     *
     * @return
     */
    public String getPlatformName();

    /**
     * 获取玩家的openID
     *
     * @return
     */
    public String getUserId();

    /**
     * 获取渠道平台版本
     *
     * @return
     */
    public String getPlatformVersion();

    /**
     * 是否开启debug模式
     *
     * @param isDebug true开启debug模式,false 关闭debug模式
     */
    public void setDebug(boolean isDebug);

    /**
     * 事件统计
     *
     * @param context
     * @param event
     * @param json
     * @param canRepeat
     */
    public void trackEvent(Context context, String event, String json, boolean canRepeat);


    /**
     * 是否需要游戏内部做签名
     */
    boolean isNeedChargeSign();

    void orderCreateBefore(Activity activity, OrderInfo info);

    /********************以下为activity生命周期*********************************/

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(boolean hasFocus, Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void skipCustomerService(Activity activity, ExtendCallBack callBack);

    void onAttachedToWindow ();

    void onDetachedFromWindow();

    void attachBaseContext(Application application, Context context);

    void onConfigurationChanged(Configuration newConfig);

    void applicationOnCreate(Application application);
}
