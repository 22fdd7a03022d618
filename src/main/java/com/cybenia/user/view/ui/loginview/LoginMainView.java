/*
 * Builds the main login screen, wiring buttons for account registration, account login, guest
 * login, the privacy policy and the third-party logins set up by `AldUserSDK`'s `mThird`. Guest
 * and third-party logins are blocked until the privacy checkbox is ticked. Third-party results go
 * through `getResultInfo`, which reads `mode`, `open_id` and `token` and calls
 * `doApiThirdSDKLogin`. That method asks the server to log in, and `dealLoginOrRegisterResult`
 * then decides whether `loginResultListener.success()` is called. `mCurrentThirdSDK` and
 * `mCurrentCallBack` are set just before a third-party login starts, so the host activity's later
 * `onActivityResult` call reaches the same callback.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.module.advert.AdvertSdkObserverApi;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login page pushed onto the base stack view; the layout is loaded by name in the main
 * constructor.
 */
public class LoginMainView extends BaseStackView {
    private int RC_SIGN_IN = 9999;
    private final static int REQUEST_CODE = 48154845;
    private CheckBox checkbox;
    private ImageView huaweiIconIv;
    private TextView huaweiText;
    private LinearLayout facebookLoginBtn;
    private LinearLayout googleLoginBtn;
    private LinearLayout landieLoginBtn;
    private LinearLayout qooLoginBtn;
    private LinearLayout huaweiIdAuthBtn;
    private View.OnClickListener listener;
    /**
     * Callback of the most recent third-party login; it stays null until a login button has been
     * used.
     */
    protected IResultInfoCallBack mCurrentCallBack;
    /**
     * SDK of the most recent third-party login; `onActivityResult` forwards results only when this
     * and `mCurrentCallBack` are both set.
     */
    protected IThirdUser mCurrentThirdSDK;
    private LoginActivity.LoginResultListener loginResultListener;

    /**
     * Reports `SDK_OPEN_LOGIN` before wiring the views; `listener` and `loginResultListener` are
     * stored first because the click handlers set up in `initView` use them.
     */
    public LoginMainView(Activity activity,
                         View.OnClickListener listener,
                         LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "ald_login_main");
        AdvertSdkObserverApi.getInstance().notifyAdvertReport(
                activity.getApplicationContext(),
                AdvertStatusEnum.SDK_OPEN_LOGIN, null);
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        initView(activity, listener);
    }

    /**
     * Only calls the base constructor: `initView` is not run, so the buttons, checkbox and
     * listeners stay null.
     */
    public LoginMainView(Context context) {
        super(context);
    }
    //初始化登录主页面的按钮
    private void initView(final Activity activity, View.OnClickListener listener) {
        LinearLayout ldAutoReg = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_fast_register"));
        LinearLayout ldAutoLogin = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_fast_guest"));
        LinearLayout ldUserLogin = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_user_login_layout"));
        LinearLayout leidianLogin = contentView.findViewById(
                Utils.ResUtil.getResId(activity, "id", "ald_login_account_fast_leidian"));
        checkbox = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_privacy_policy_checkbox"));
        TextView privacyPolicy = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_privacy_policy"));
        // The third-party buttons receive the shared privacy checkbox; when `getResultInfo`
        // rejects a result (null or nonzero code), its message is shown as a long toast instead.
        AldUserSDK.getInstance().mThird.initThirdView(activity, contentView, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo info) {
               if(getResultInfo(activity, info)){

               }else {
                   Toast.makeText(activity, info.msg, Toast.LENGTH_LONG).show();
               }
            }
        }, checkbox, 1);

        // These tags identify the operation when the shared listener from `LoginActivity` handles
        // the click.
        ldAutoReg.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER);
        ldUserLogin.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        ldUserLogin.setOnClickListener(listener);
        // Registration reports `SDK_SELECT_REGISTER` and then passes the same view on, so the tag
        // set above still chooses the action.
        ldAutoReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertSdkObserverApi.getInstance().notifyAdvertReport(
                        GameSdkImpl.getInstance().mApplicationContext,
                        AdvertStatusEnum.SDK_SELECT_REGISTER,
                        null);
                listener.onClick(v);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                activity.startActivity(intent);
            }
        });
        //游客登录
        ldAutoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertSdkObserverApi.getInstance().notifyAdvertReport(
                        AdvertStatusEnum.SDK_Guest_LOGIN,
                        null);
                // Nothing is sent until the policy is accepted; the tip joins two string resources
                // looked up by name.
                if (!checkbox.isChecked()) {
                    String tip = activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(), "string", "lp_pleas_check"))
                            + activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(activity.getApplicationContext(), tip);
                    return;
                }
                // The dialog is dismissed first in `onFinish`, so it closes on every response
                // path, including errors.
                final Dialog dialog = DialogHelper.showProgress(activity, "", false);
                dialog.show();
                // Guest login sends three empty strings.
                ApiClient.getInstance().guestLogin("", "", "", new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            // A nonzero `code` ends the flow with a toast and `failure(0)`, posted
                            // with `runOnUiThread` because `onFinish` may not run on the UI
                            // thread.
                            if (object.optInt("code") != 0) {
                                final String msg = object.optString("msg");
                                activity.runOnUiThread(() -> {
                                    Utils.ToastUtil.show(activity, msg);
                                    loginResultListener.failure(0);
                                });
                                return;
                            }
                            //游客登录方式
                            if (dealLoginOrRegisterResult(LoginMode.getInstance().guest, true, null, null, result, listener)) {
                                loginResultListener.success();
                                // `user_id` comes from the decrypted body; the raw result is read
                                // only for `code` and `msg`.
                                String userId = new JSONObject(ApiClient.getInstance().decryptResponseResult(result)).optString("user_id");
                                // Fetches the account's bindings, read as the `bind_arr` array of
                                // the decrypted response.
                                ApiClient.getInstance().bindsInfo(userId, new ApiCallBack() {
                                    @Override
                                    public void onFinish(String bindResult) {
                                        try {
                                            final JSONObject bindObject = new JSONObject(bindResult);
                                            if (bindObject.optInt("code") != 0) {
                                                activity.runOnUiThread(() -> Utils.ToastUtil.show(bindObject.optString("msg")));
                                                return;
                                            }
                                            String bindArr = new JSONObject(ApiClient.getInstance().decryptResponseResult(bindResult))
                                                    .getJSONArray("bind_arr").toString();
                                            if (bindArr.contains(String.valueOf(3)) && bindArr.contains(String.valueOf(4))) {
                                                bindArr.contains(String.valueOf(2));
                                            }
                                        } catch (JSONException e) {
                                            // A malformed bind response is only printed, after the
                                            // login has already been reported as successful.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    //其他第三方账号登录按钮展示内容
    private void doThirdContent(View parentView,
                                final Activity context,
                                View contentRoot,
                                final IThirdUser thirdSDK,
                                final String viewIdName) {

        // The button is found by the id name the caller passes, made visible and given the login
        // click handler.
        View luView = parentView.findViewById(Utils.ResUtil.getResId(context, "id", viewIdName));
        luView.setVisibility(View.VISIBLE);
        luView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportAdvertEvent(thirdSDK);
                if (!checkbox.isChecked()) {
                    String tip = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check"))
                            + context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(context.getApplicationContext(), tip);
                    return;
                }
                /*第一步先查询是否登录，如果已登录则返回登录信息，如果未登录执行第二步*/
                thirdSDK.isLogged(context, new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo info) {
                        if(getResultInfo(context, info)){

                        }else {
                            /*第二步登录*/
                            IResultInfoCallBack callback = new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo info) {
                                    if(getResultInfo(context, info)){

                                    }else {
                                        Utils.ToastUtil.show(context, info.msg);
                                    }
                                }
                            };
                            // Stored before `login` runs, because an SDK that finishes through an
                            // activity result needs `onActivityResult` to find this callback.
                            mCurrentThirdSDK = thirdSDK;
                            mCurrentCallBack = callback;
                            thirdSDK.login(context, callback);
                        }
                    }
                });
            }
        });
    }
    /*获取返回信息，进行统一处理*/
    private boolean getResultInfo(final Activity activity, ResultInfo info){
        /*第一步判断状态码是否为0*/
        if (info == null || info.code != 0){
            return false;
        }

        try {
            /*第二步拿到值的事data字段里的值，这里参数为mode，open_id，token*/
            JSONObject response = new JSONObject(info.data);
            String mode = response.optString("mode");
            String personId = response.optString("open_id");
            String token = response.optString("token");
            FLogger.d("登录mode:" + mode + "personId:" + personId);
            // `mode` arrives as a string and is parsed to the integer login type used by the
            // server call.
            doApiThirdSDKLogin(activity, Integer.parseInt(mode), personId, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
    //获取绑定信息
    private void getBindsInfo(final Activity context, String token) {
        // The progress dialog is dismissed as soon as the response arrives, before any parsing.
        final Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClient.getInstance().bindsInfo(token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    // A nonzero code shows the server message on the UI thread and stops there.
                    if (object.optInt("code") != 0) {
                        context.runOnUiThread(() -> {
                            Utils.ToastUtil.show(object.optString("msg"));
                        });
                        return;
                    }

                    // The binding list is in the decrypted payload, not the outer envelope.
                    JSONObject bindObj = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                    bindObj.getJSONArray("bind_arr").toString(); //所有绑定信息

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reports `SDK_SERVER_TO_LOGIN`, then exchanges the third-party identity for a session. `type`
     * is passed both to `loginOnThird` and as the mode for `dealLoginOrRegisterResult`.
     */
    public void doApiThirdSDKLogin(final Activity context, final int type, String openid, String token) {
        final Dialog dialog = DialogHelper.showProgress(context, "", false);

        AdvertSdkObserverApi.getInstance().notifyAdvertReport(
                context.getApplicationContext(),
                AdvertStatusEnum.SDK_SERVER_TO_LOGIN,
                null);

        ApiClient.getInstance().loginOnThird(type, openid, token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                FLogger.d("第三方登录：" + result);
                try {
                    final JSONObject object = new JSONObject(result);
                    // A nonzero code toasts the message and reports `failure(0)` on the UI thread.
                    if (object.optInt("code") != 0) {
                        context.runOnUiThread(() -> {
                            Utils.ToastUtil.show(object.optString("msg"));
                            loginResultListener.failure(0);
                        });
                    } else if (dealLoginOrRegisterResult(type, true, null, null, result, listener)) {
                        loginResultListener.success();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginResultListener.failure(0);
                }
            }
        });
    }

    /**
     * The host activity forwards activity results here; nothing happens until a third-party login
     * has stored its SDK and callback.
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if(mCurrentThirdSDK != null){
            if (mCurrentCallBack != null){
                mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data, mCurrentCallBack);
            }
        }
    }

    /**
     * Runs on every third-party button click, before the privacy check.
     */
    private void reportAdvertEvent(IThirdUser dstUser) {

    }
}
