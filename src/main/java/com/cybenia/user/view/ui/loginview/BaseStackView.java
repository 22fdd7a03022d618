/*
 * Base for the login screens: builds the page view, either a blank View or a layout inflated by
 * name, and creates a BaseLoginPresenter for it. Every validation, login or register result,
 * notice, decryption and code-sending method here only forwards to that presenter, so subclasses
 * call these helpers instead of the presenter directly. The presenter is created in both
 * constructors, but dealLoginOrRegisterResult swaps in a fresh one before delegating. Every call
 * made after that swap, notifyLoginSuccess included, goes to the new instance. The static fields
 * belong to the class, so every instance and subclass shares them.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.user.presenter.login.BaseLoginPresenter;

import org.json.JSONException;

public class BaseStackView {
    public View contentView;
    BaseLoginPresenter baseLoginPresenter;
    public static String sign;
    public static String timeout;
    public static String timeout2;
    private static int waitTime = 60;

    /**
     * An empty page with its own presenter, such as the one the login notice shows over.
     */
    public BaseStackView(Context context) {
        // A plain View with no children, so subclasses built this way have no layout in which to
        // look up widgets.
        contentView = new View(context);
        this.baseLoginPresenter = new BaseLoginPresenter();
    }

    /**
     * The layout is inflated before the presenter is created, so contentView is ready by the time
     * a subclass constructor runs. getIdentifier returns 0 for an unknown layout name, and
     * inflating id 0 throws Resources.NotFoundException. The null root means the XML root's layout
     * params are not applied until the view is attached.
     */
    public BaseStackView(Activity activity, String resString) {
        initView(activity,resString);
        this.baseLoginPresenter =new BaseLoginPresenter();

    }

    //初始化view
    private void initView(Activity activity,String resString) {
        //按名称加载布局文件里面的View
        contentView = LayoutInflater.from(activity)
                .inflate(activity.getResources().getIdentifier(resString, "layout", activity.getPackageName()), null, false);

    }
   //登录、创建账户配置
    protected boolean dealLoginOrRegisterResult(int openType, boolean doRemember, String userName, String password, String response, View.OnClickListener listener) {
        // Replaces the presenter from the constructor, so later delegated calls on this view reach
        // this new instance rather than the earlier one.
        baseLoginPresenter =new BaseLoginPresenter();
        return baseLoginPresenter.dealLoginOrRegisterResult(openType, doRemember, userName, password, response, listener);
    }
    //登录成功处理
    public  void notifyLoginSuccess(Context context, int openType, View.OnClickListener listener) {
        baseLoginPresenter.notifyLoginSuccess(context, openType, listener);
    }
    //登录提示
    private void dealLoginNotice(Context context, View.OnClickListener listener) {
        baseLoginPresenter.dealLoginNotice(context, listener);
    }
    public void showLoginNotice(Activity activity) {
        baseLoginPresenter.showLoginNotice(activity);
    }
    //解密返回的结果
    public String decryptResponseResult(String data) throws JSONException {
        return baseLoginPresenter.decryptResponseResult(data);
    }
    //用户名密码
    protected boolean userNameAndPasswordValidation(int openType, Context context, String userName, String password) {
        return baseLoginPresenter.userNameAndPasswordValidation(openType, context, userName, password);
    }
    //密码校验
    protected boolean passwordValidation(Activity context, String password) {
        return baseLoginPresenter.passwordValidation(context, password);
    }
    //邮箱校验
    protected boolean emailValidation(Context context,String email){
        return baseLoginPresenter.emailValidation(context,email);
    }
    //是否接受协议校验
    protected boolean acceptAgreementValidation(Activity context,  CheckBox checkbox) {
        return baseLoginPresenter.acceptAgreementValidation(context, checkbox);
    }
    //手机号码校验
    protected boolean phoneValidation(Activity context, String phone) {
        return baseLoginPresenter.phoneValidation(context, phone);
    }
    //手机号和验证码校验
    protected boolean phoneAndCodeValidation(Activity context, String phone, String verifyCode) {
        return baseLoginPresenter.phoneAndCodeValidation(context, phone, verifyCode);
    }
    protected boolean realNameAndIdNumberValidation(Activity context, String realName, String idNumberString) {
        return baseLoginPresenter.realNameAndIdNumberValidation(context, realName, idNumberString);
    }
    protected void setWaitTime(TextView getCode) {
        baseLoginPresenter.setWaitTime(getCode);
    }
    /**
     * ForgetPasswordView calls this with its get-code TextView only after the server reports the
     * email was sent.
     */
    public void dealSendCode(TextView textView) {
        baseLoginPresenter.dealSendCode(textView);
    }

}
