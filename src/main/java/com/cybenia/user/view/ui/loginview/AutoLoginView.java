/*
 * Shows a "welcome back" screen and, after a short delay, signs the saved session in again without
 * input. The constructor hides the title after 1.5 s. After 2 s it chooses a path from the
 * session's login type: a third-party check through mThird followed by thirdSDKLogin, a guest
 * login, or an account login with the saved name and password. The guest, account and third-party
 * login callbacks check isSwitched, which switchAccount and cancelTask set, so a reply that
 * arrives after the player has left is dropped. Success reaches loginResultListener one second
 * after the result is handled. Most failures call switchAccount, which reloads the session and
 * sends a tagged view to the shared click listener.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginView extends BaseStackView {

    private View.OnClickListener listener;
    private LoginActivity.LoginResultListener loginResultListener;

    private TextView userNameTv;

    /**
     * Cancelled, with interruption, by switchAccount and cancelTask whenever it is set.
     */
    private AsyncTask<Integer, Void, String> autoLoginTask;

    /**
     * Set to true by switchAccount and cancelTask and never set back in this class. Once it is
     * true, the pending auto-login runnable and the login callbacks return without acting.
     */
    private boolean isSwitched;
    private LinearLayout titleLayout;
    /**
     * The same Activity as the constructor argument; initView reads strings and colors through it.
     */
    private Activity mContext;

    public AutoLoginView(final Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(context, "google_login_auto");
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        // Must be assigned before initView, which calls mContext.getResources(); assigning it
        // later would make initView fail on a null reference.
        this.mContext = context;

        initView(context, listener);

        // Hides the title row 1500 ms after the view is built.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(View.GONE);
            }
        }, 1500);

        // Waits 2000 ms before logging in, so a tap on "change account" in that time sets
        // isSwitched and makes this runnable return. A null session also returns here, leaving the
        // loading screen as it is.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSwitched) {
                    return;
                }
                if (AldUserInitData.getInstance().mSession == null) {
                    return;
                }

                // For third-party types, asks mThird whether the player is still signed in. A code
                // of 0 carries JSON with mode, open_id and token, and mode is parsed as the int
                // login mode for thirdSDKLogin.
                if (LoginMode.getInstance().isThirdLoginMode(AldUserInitData.getInstance().mSession.loginType)) {
                    AldUserSDK.getInstance().mThird.isLogged(context, new IResultInfoCallBack() {
                        @Override
                        public void onResult(ResultInfo info) {
                            if (info.code == 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(info.data);
                                    String mode = jsonObject.optString("mode");
                                    String openId = jsonObject.optString("open_id");
                                    String openToken = jsonObject.optString("token");
                                    FLogger.d("登录mode: " + mode + " personId:" + openId);
                                    thirdSDKLogin(context, Integer.parseInt(mode), openId, openToken);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Any non-zero code from the third-party check sends the player to
                                // account switching.
                                switchAccount(context);
                            }
                        }
                    });

                } else {
                    if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().guest) {
                        guestLogin(context);
                    } else {
                        FLogger.d("AutoLoginView-静默登录开关-userName："+AldUserInitData.getInstance().mSession.userName);
                        // A saved session with an empty username logs in as a guest only when
                        // silentLogin is on; otherwise nothing further happens here.
                        if(AldUserInitData.getInstance().mSession.userName.isEmpty()){
                            FLogger.d("AutoLoginView-静默登录开关："+InitResultInfo.getInstance().silentLogin);
                            if(InitResultInfo.getInstance().silentLogin){
                                guestLogin(mContext);
                            }
                        }else {
                            autoLogin();
                        }
                    }
                }
            }
        }, 2000);
    }

    /**
     * @方法: guestLogin
     * @描述: 游客登陆
     * @参数: [context]
     * @返回: void
     */
    private void guestLogin(final Activity context) {
        // Calls guestLogin with three empty strings. Success sends the user_id to bindsInfo, a
        // non-zero code shows the server message, and a rejected or unreadable reply leads to
        // switchAccount.
        ApiClient.getInstance().guestLogin("", "", "", new ApiCallBack() {
            @Override
            public void onFinish(String responseResult) {
                // "Change account" or Back while the request was out: the player left this login.
                if (isSwitched) return;
                try {
                    JSONObject object = new JSONObject(responseResult);
                    int code = object.optInt("code");
                    // A non-zero code shows the server's msg and reports failure(0) on the UI
                    // thread, without calling switchAccount.
                    if (code != 0) {
                        String msg = object.optString("msg");
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ToastUtil.show(context, msg);
                                loginResultListener.failure(0);
                            }
                        });
                    } else {
                        // Guest results are handled with null name and password, since a guest has
                        // neither.
                        boolean isLogin = dealLoginOrRegisterResult(LoginMode.getInstance().guest, true, null, null, responseResult, listener);
                        if (isLogin) {
                            // View.postDelayed runs on the UI thread, so success() is delivered
                            // there one second later, while the bind lookup below starts at once.
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //登陆成功
                                    loginResultListener.success();
                                }
                            }, 1000);

                            // The top-level code was read from the raw response, but user_id is
                            // only read after decryptResponseResult.
                            JSONObject objectTemp = new JSONObject(ApiClient.getInstance().decryptResponseResult(responseResult));
                            String userId = objectTemp.optString("user_id");


                            //调用绑定状态接口
                            ApiClient.getInstance().bindsInfo(userId, new ApiCallBack() {
                                @Override
                                public void onFinish(String responseResult) {
                                    try {
                                        JSONObject object = new JSONObject(responseResult);
                                        int code = object.optInt("code");
                                        // A non-zero bind-status code only shows a toast; the
                                        // login already counts as successful.
                                        if (code != 0) {
                                            context.runOnUiThread(() -> Utils.ToastUtil.show(context, object.optString("msg")));
                                        } else {
                                            JSONObject bindData = new JSONObject(ApiClient.getInstance().decryptResponseResult(responseResult));
                                            JSONArray binds = bindData.getJSONArray("bind_arr");
                                            String tempString = binds.toString();
                                            if (tempString.contains(String.valueOf(3)) && tempString.contains(String.valueOf(4))) {
                                                tempString.contains(String.valueOf(2));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // A response with code 0 that dealLoginOrRegisterResult still rejects
                            // sends the player to account switching, then reports failure(0).
                            switchAccount(mContext);
                            loginResultListener.failure(0);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON triggers switchAccount but no failure
                    // callback.
                    switchAccount(mContext);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Trades accessToken for a user id with getNaverUserId. Only code 0 together with message
     * "success" continues; the id from the nested "response" JSON and the same token go to
     * thirdSDKLogin under LoginMode naver. Any other reply shows the message as a toast.
     */
    private void SDKLogin(final Activity context, String accessToken) {
        ApiClient.getInstance().getNaverUserId(accessToken, responseResult -> {
            FLogger.d("Naver获取userid：" + responseResult);
            JSONObject object = null;
            try {
                object = new JSONObject(responseResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int code = object.optInt("code");
            String message = object.optString("message");
            if (code == 0 && message.equals("success")) {
                JSONObject dataObje = null;
                try {
                    dataObje = new JSONObject(object.optString("response"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String id = dataObje.optString("id");
                String nickname = dataObje.optString("nickname");
                String profileImage = dataObje.optString("profile_image");
                String age = dataObje.optString("age");
                String gender = dataObje.optString("gender");
                String email = dataObje.optString("email");
                String mobile = dataObje.optString("mobile");
                String mobileE164 = dataObje.optString("mobile_e164");
                String name = dataObje.optString("name");
                String birthday = dataObje.optString("birthday");
                int birthyear = dataObje.optInt("birthyear");
                thirdSDKLogin(context, LoginMode.getInstance().naver, id, accessToken);
            } else {
                context.runOnUiThread(() -> Utils.ToastUtil.show(context, message));
            }
        });
    }

    /**
     * Builds the greeting as hello + username + "  " + welcome and colors only the username. With
     * hello "Hi " and name "BOB", the span covers indices 3 to 6. Without a session, the greeting
     * has no name and no color.
     */
    private void initView(final Activity context, View.OnClickListener listener) {
        titleLayout = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_auto_title_layout"));
        userNameTv = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_auto_username"));

        ImageView userIcon = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_auto_usericon"));
        String hello = mContext.getResources().getString(Utils.ResUtil.getResId(context, "string", "ald_hello"));
        String welcome = "  " + mContext.getResources().getString(Utils.ResUtil.getResId(context, "string", "ald_welcome_back"));
        if (AldUserInitData.getInstance().mSession != null) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(hello + AldUserInitData.getInstance().mSession.userName + welcome);
            int themeColor = mContext.getResources().getColor(Utils.ResUtil.getResId(context, "color", "ald_theme_color"));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(themeColor);
            stringBuilder.setSpan(foregroundColorSpan, hello.length(), hello.length() + AldUserInitData.getInstance().mSession.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameTv.setText(stringBuilder);
        } else {
            userNameTv.setText(hello + welcome);

        }
        ImageView loadingView = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_loading_img"));
        // The cast requires the loading image's drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException.
        AnimationDrawable loadingDrawable = (AnimationDrawable) loadingView.getDrawable();
        loadingDrawable.start();

        TextView changeAccount = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_auto_change_account"));
        // "Change account" is routed through the shared listener with the switch-account tag.
        changeAccount.setTag(LoginActivity.OPERATE_SWITCH_ACCOUNT);
        changeAccount.setOnClickListener(listener);
    }

    /**
     * 切换账号
     *
     * @param context activity
     */
    public void switchAccount(final Activity context) {
        FLogger.d("切换帐号");
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }

        AldTempData.getInstance().isLogin = false;
        AldUserInitData.getInstance().autoLoadUser(context);
        // The throwaway view lets performClick send the tagged view to the same listener that real
        // buttons use, synchronously.
        View tmpLogin = new View(context);
        tmpLogin.setOnClickListener(listener);
        // Account, email and autoLogin sessions go to OPERATE_JUMP_ACCOUNT_LOGIN; every other
        // login type goes to OPERATE_LOGIN_MAIN.
        if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().account
                || AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().email) {

            tmpLogin.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().autoLogin) {
            tmpLogin.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else {
            tmpLogin.setTag(LoginActivity.OPERATE_LOGIN_MAIN);
        }

        tmpLogin.performClick();
    }

    /**
     * 取消登录任务
     */
    public void cancelTask() {
        // Stops later callbacks the same way switchAccount does, but without reloading the session
        // or navigating.
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    /**
     * Logs in with the saved name and password. A rejected result calls switchAccount and then
     * failure(0); an accepted one reports success after one second.
     */
    public void autoLogin() {
        if (AldUserInitData.getInstance().mSession == null) {
            return;
        }

        FLogger.d("自动登录");
        ApiClient.getInstance().login(AldUserInitData.getInstance().mSession.userName, AldUserInitData.getInstance().mSession.password, new ApiCallBack() {
            @Override
            public void onFinish(String responseResult) {
                // "Change account" or Back while the request was out: the player left this login.
                if (isSwitched) return;
                // mSession is read again when the reply arrives, so it uses the session as it is
                // at that moment.
                boolean isLogin = dealLoginOrRegisterResult(LoginMode.getInstance().account, true, AldUserInitData.getInstance().mSession.userName, AldUserInitData.getInstance().mSession.password, responseResult, listener);
                if (!isLogin) {
                    Logger.d("onPostExecute");
                    switchAccount(mContext);
                    loginResultListener.failure(0);
                } else {
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //登陆成功
                            loginResultListener.success();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * @方法: thirdSDKLogin
     * @描述: 第三方登陆
     * @参数: [context, loginMode, checkPersonId, accessToken]
     * @返回: void
     */
    public void thirdSDKLogin(final Activity context, int loginMode, final String checkPersonId, String accessToken) {
        // An empty response shows a fixed network-error toast and reports failure(0). Code 0 goes
        // to dealLoginOrRegisterResult with the given loginMode. Any other code calls
        // switchAccount, and also shows the msg and reports failure(0) unless the code is 302.
        ApiClient.getInstance().loginOnThird(loginMode, checkPersonId, accessToken, new ApiCallBack() {
            @Override
            public void onFinish(String responseResult) {
                if (isSwitched) return;
                if (TextUtils.isEmpty(responseResult)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.ToastUtil.show(context, "網絡異常，請檢查");
                            loginResultListener.failure(0);
                        }
                    });
                    return;
                }
                FLogger.d("第三方登录：" + responseResult);
                try {
                    JSONObject object = new JSONObject(responseResult);
                    int code = object.optInt("code");
                    if (code == 0) {
                        boolean isLogin = dealLoginOrRegisterResult(loginMode, true, null, null, responseResult, listener);
                        if (isLogin) {
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //登陆成功
                                    loginResultListener.success();
                                }
                            }, 1000);
                        } else {
                            switchAccount(context);
                            loginResultListener.failure(0);
                        }
                    } else {
                        switchAccount(context);
                        // Code 302 gets neither a toast nor a failure callback; only switchAccount
                        // has run.
                        if (code != 302) {
                            context.runOnUiThread(() -> Utils.ToastUtil.show(context, object.optString("msg")));
                            loginResultListener.failure(0);
                        }
                    }
                } catch (JSONException e) {
                    switchAccount(context);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The body is empty, so results delivered here change nothing in this view.
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }
}
