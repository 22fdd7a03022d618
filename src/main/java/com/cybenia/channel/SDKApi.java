/*
 * Supplies the channel-side IThird implementation for the SDK named "leidian". Only init keeps any
 * state, storing the IThirdBack it is given. getSDKName and exist return fixed values. The login,
 * payment, review, exit, role, store and lifecycle methods return without doing anything. None of
 * the shown methods invoke a callback passed to them, so code that waits on one of them for a
 * result gets no answer from this class.
 */
package com.cybenia.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IResultInfoWithCallback;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdBack;

public class SDKApi implements IThird {
    /**sdk登陆返回的唯一id*/
    private String sdkUid;

    private String uid;
    /**
     * 支付的商品Id
     */
    private String productId;
    /**
     * 支付的订单id
     */
    private String cpOrderId;
    /**
     * 第三方返回的支付凭证
     */
    private String developerPayload;

    private String token;
    /**
     * Set only in init; each later init call replaces the stored callback.
     */
    IThirdBack mThirdBack;
    boolean isLogin, inited;

    @Override
    public void init(Activity activity, IThirdBack callback) {
        mThirdBack = callback;
    }

    /**
     * Neither the view nor the result callback is touched, so the caller's view stays as it was.
     */
    @Override
    public void initThirdView(Activity activity, View view, IResultInfoCallBack calback, Object... args) {

    }

    /**
     * 获取渠道Sdk的公司名称 如google sdk获取 google
     *
     * @return
     */
    @Override
    public String getSDKName() {
        // Fixed channel name; it does not depend on any field or on whether init has run.
        return "leidian";
    }

    /**
     * 是否存在渠道登陆
     *
     * @return
     */
    @Override
    public boolean exist() {
        // Always false, so this channel reports that it offers no login of its own.
        return false;
    }

    /**
     * 渠道登陆
     *
     * @param activity
     * @param callback 登陆的回调
     */
    @Override
    public void isLogged(Activity activity, final IResultInfoCallBack callback) {

    }

    /**
     * 渠道支付
     *
     * @param activity
     * @param gameData
     * @param orderInfo
     * @param thirdCallback
     */
    @Override
    public void pay(Activity activity, String gameData, OrderInfo orderInfo, IResultInfoWithCallback thirdCallback) {

    }

    /**
     * 渠道支付
     *
     * @param activity
     * @param gameData
     * @param orderInfo
     * @param payCallback
     */
    @Override
    public  void pay(Activity activity, String gameData, OrderInfo orderInfo, IResultInfoCallBack payCallback)
    {
    }

    @Override
    public void goAsodesk(Activity activity) {
    }

    /**
     * 订单创建之前会回调这个
     *
     * @param activity
     * @param orderInfo
     */
    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo) {

    }

    /**
     * 请求评论
     */
    @Override
    public void openReview(Activity activity) {

    }

    /**
     * 退出
     *
     * @param activity
     */
    @Override
    public void showExitView(Activity activity) {

    }

    /**
     * 角色进入游戏
     *
     * @param activity
     * @param roleData
     */
    @Override
    public void roleLogin(Activity activity, RoleData roleData) {

    }

    /**
     * 注销
     *
     * @param activity
     */
    @Override
    public void logout(Activity activity) {

    }

    /**
     * 转移到应用店铺
     *
     * @param activity
     */
    @Override
    public void transferToAppStore(Activity activity) {

    }

    /**
     * Empty, so registering this class adds no work at application start.
     */
    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * The result callback is never called, so an activity result routed here produces no reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callBack) {

    }

    @Override
   public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
   public void onDestroy(Activity activity) {

    }
}
