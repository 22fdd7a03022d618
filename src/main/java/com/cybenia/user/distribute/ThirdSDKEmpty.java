/*
 * Implements every IThird method as a no-op that returns at once, for use when no third-party
 * channel SDK is configured. exist reports false and getSDKName an empty string. No method that
 * takes a callback ever invokes it, so a caller waiting on isLogged, pay, initThirdView or
 * onActivityResult gets no result from this class.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

/**
 * 作用：针对用户没有配置第三方渠道sdk的时候，默认生成该对象
 */

public class ThirdSDKEmpty implements IThird {

    @Override
    public void init(Activity act, IThirdBack thirdBack) {

    }

    /**
     * Unconditionally false, whatever activity or state the program is in.
     */
    @Override
    public boolean exist() {
        return false;
    }

    //初始化UI
    @Override
    public void initThirdView(Activity act, View root, IResultInfoCallBack pgCallback, Object... args) {

    }

    //判断是否已经登录
    @Override
    public void isLogged(Activity act, IResultInfoCallBack callback) {

    }

    //注销
    @Override
    public void logout(Activity act) {

    }

    //商品支付
    @Override
    public void pay(Activity act, String iapId, OrderInfo orderInfo, IResultInfoCallBack pgCallback) {

    }

    /**
     * Like the other pay overload, this ignores its arguments and never calls pgCallback, so no
     * payment result is delivered.
     */
    @Override
    public void pay(Activity act, String iapId, OrderInfo orderInfo, IResultInfoWithCallback pgCallback) {

    }

    //退出
    @Override
    public void showExitView(Activity act) {

    }

    /**
     * The forwarded activity result is discarded and initSdkCallback is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack initSdkCallback) {

    }

    //评论跳转，渠道sdk自己实现
    @Override
    public void openReview(Activity act) {

    }

    //应用市场跳转
    @Override
    public void transferToAppStore(Activity act) {

    }

    //跳转评价页面
    @Override
    public void goAsodesk(Activity act) {

    }

    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo) {

    }

    /**
     * A fixed empty string, the same for every call.
     */
    @Override
    public String getSDKName() {
        return "";
    }

    @Override
    public void roleLogin(Activity mActivity, RoleData roleData) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    /**
     * Does nothing at application start either, so no setup is required before the other calls.
     */
    @Override
    public void applicationOnCreate(Application app) {

    }
}
