package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

/**
 * 第三方渠道需要实现的接口
 */
public interface IThird extends IThirdUser {
    /**
     * 第三方的一些初始化动作
     *
     * @param act
     */
    public void init(Activity act, IThirdBack thirdBack);

    /**
     * 是否存在
     */
    public boolean exist();

    /**
     * 初始化UI
     *
     * @param act
     * @param root
     */
    public void initThirdView(Activity act,
                              View root, IResultInfoCallBack pgCallback,
                              Object... args);

    /**
     * 判断是否已经登录
     *
     * @param act
     * @param callback
     */
    public void isLogged(Activity act, IResultInfoCallBack callback);

    /**
     * 登出
     *
     * @param act
     */
    public void logout(Activity act);

    /**
     * 支付  根据商品的id
     *
     * @param iapId
     * @param pgCallback
     */
    public void pay(Activity act, String iapId, OrderInfo orderInfo, IResultInfoCallBack pgCallback);

    /**
     * Second pay overload that reports through IResultInfoWithCallback; every implementation must
     * provide both overloads.
     */
    public void pay(Activity act, String iapId, OrderInfo orderInfo, IResultInfoWithCallback pgCallback);

    /**
     * 退出界面
     *
     * @param act
     */
    public void showExitView(Activity act);

    /**
     * 转发Activity的onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @param initSdkCallback
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack initSdkCallback);

    /**
     * 跳转渠道评论窗口
     */
    public void openReview(Activity act);

    /**
     * 跳转应用市场
     *
     * @param act
     */
    public void transferToAppStore(Activity act);

    /**
     * 跳转评价页面
     *
     * @param act
     */
    public void goAsodesk(Activity act);

    /**
     * Called with the order info before the order is created; ThirdSDKEmpty does nothing here, so
     * callers cannot rely on orderInfo being changed.
     */
    void orderCreateBefore(Activity activity, OrderInfo orderInfo);

    /**
     * ThirdSDKEmpty returns an empty string, so callers must accept a name that is empty but not
     * null.
     */
    String getSDKName();

    void roleLogin(Activity mActivity, RoleData roleData);

    /**
     * Lifecycle forwards from the host. Every implementation must accept these calls even when it
     * has nothing to do, as ThirdSDKEmpty does.
     */
    void onResume(Activity act);

    void onPause(Activity act);

    void onNewIntent(Intent intent);

    void onDestroy(Activity act);

    void applicationOnCreate(Application app);
}
