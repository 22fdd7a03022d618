/*
 * Hosts the SDK's login screens inside one FrameLayout, showing the contentView of one
 * BaseStackView at a time through replaceView, which also records it as currentView. At creation
 * it loads the stored user. It then picks the first screen from the intent's "type" extra or,
 * lacking one, from the saved session and the silent-login switch. Screens built here get this
 * activity as their click listener, and most also get the shared LoginResultListener. onClick
 * reads an integer tag from the clicked view and maps the OPERATE_ codes to screen switches,
 * screen actions or WebviewPageActivity launches, while activity results are passed on to each
 * login screen already built.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.dialog.BaseHintDialog;
import com.cybenia.user.view.ui.loginview.AccountLoginView;
import com.cybenia.user.view.ui.loginview.AccountRealNameRegisterView;
import com.cybenia.user.view.ui.loginview.AccountRegisterView;
import com.cybenia.user.view.ui.loginview.AutoLoginView;
import com.cybenia.user.view.ui.loginview.BaseStackView;
import com.cybenia.user.view.ui.loginview.ForgetPasswordView;
import com.cybenia.user.view.ui.loginview.LoginMainView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Names of these constants travel as the "type" string extra; initLoginView converts it with
     * valueOf, so the extra must match a name exactly or valueOf throws IllegalArgumentException.
     */
    public enum LoginViewEnum {
        MAIN_LOGIN_VIEW,
        ACCOUNT_LOGIN_VIEW,
        AUTO_LOGIN_VIEW,
    }

    /**
     * Callback the login and register screens report their outcome to; the single implementation
     * is built in onCreate.
     */
    public interface LoginResultListener {
        void success();

        void failure(int code);
    }

    /**
     * 切换账号
     */
    public static final int OPERATE_SWITCH_ACCOUNT = 1;
    /**
     * 跳转手机登录
     */
    public static final int OPERATE_JUMP_PHONE_LOGIN = 2;
    /**
     * 选择账号
     */
    public static final int OPERATE_SELECT_ACCOUNT = 3;
    /**
     * 忘记密码
     */
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
    /**
     * 账号登录
     */
    public static final int OPERATE_ACCOUNT_LOGIN = 5;
    /**
     * 跳转注册
     */
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;
    /**
     * 帮助
     */
    public static final int OPERATE_HELP = 7;
    /**
     * 跳转手机注册
     */
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;
    /**
     * 注册声明
     */
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;
    /**
     * 账号注册
     */
    public static final int OPERATE_ACCOUNT_REGISTER = 10;
    /**
     * 跳转账号登录
     */
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;
    /**
     * 获取验证码
     */
    public static final int OPERATE_GET_CODE = 12;
    /**
     * 手机登录
     */
    public static final int OPERATE_PHONE_LOGIN = 13;
    /**
     * 手机注册
     */
    public static final int OPERATE_PHONE_REGISTER = 14;
    /**
     * 跳转实名制注册
     */
    public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;
    /**
     * 跳转手机实名制注册
     */
    public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;
    /**
     * 实名制注册
     */
    public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;
    /**
     * 手机实名制注册
     */
    public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;
    /**
     * 跳转实名认证（登录）
     */
    public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;
    /**
     * 跳转实名认证（注册）
     */
    public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;
    /**
     * 实名认证
     */
    public static final int OPERATE_REAL_NAME_ADD = 21;
    /**
     * 显示登录公告
     */
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;
    /**
     * 显示实名制登录页
     */
    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;
    /**
     * 显示微信登录页
     */
    public static final int OPERATE_SHOW_LOGIN_WX = 24;
    /**
     * 修改密码
     */
    public static final int OPERATE_FORGET_PASSWORD_UPDATE = 25;
    /**
     * 注册隐私
     */
    public static final int OPERATE_DECLARE_REGISTER_SECRET = 91;


    /**
     * 从密码登录跳转注册
     */
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER_FROM_LOGINPWD = 61;
    /**
     * 删除账号
     */
    public static final int OPERATE_ACCOUNT_DELETE = 66;
    /**
     * 登录主界面
     */
    public static final int OPERATE_LOGIN_MAIN = 105;

    /**
     * Screens are created lazily on first use and then reused, so each keeps its own state between
     * switches.
     */
    private AutoLoginView autoLoginView;
    private LoginMainView loginMainView;
    private AccountLoginView accountLoginView;
    private AccountRegisterView accountRegisteView;
    private AccountRealNameRegisterView accountRealNameRegisteView;
    private ForgetPasswordView forgetPasswordView;
    /**
     * Bare placeholder screen that hosts the login notice; replaceView gives it a transparent
     * container.
     */
    private BaseStackView emptyView;
    /**
     * Last view passed to replaceView, compared by identity in the listener, replaceView and
     * onBackPressed; null until the first switch.
     */
    private BaseStackView currentView;
    private FrameLayout containerView;
    /**
     * One listener instance, passed to the auto, main, account login and account register screens.
     */
    private LoginResultListener loginResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(this);
        loginResultListener = new LoginResultListener() {
            @Override
            public void success() {
                // The check and finish are posted to the UI thread, so they run there whatever
                // thread reports success.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("LoginActivity.class--onCreate()--loginResultListener: success");
                        // The login notice closes this screen itself, from its own buttons.
                        if (currentView != emptyView) finish();
                    }
                };
                runOnUiThread(runnable);
            }

            @Override
            public void failure(int errorCode) {
                Logger.d("LoginActivity.class--onCreate()--loginResultListener: failure " + errorCode);
                // Code 1 leaves the current screen showing; every other code falls back to the
                // main login screen.
                if (errorCode != 1) {
                    showLoginMainView();
                }
            }
        };
        // Must come after containerView and the listener are set, since every show method passes
        // the listener and replaceView fills the container.
        initLoginView();
    }

    private void initLoginView() {
        // Loads the stored user into the session that is read below, before any screen is chosen.
        AldUserInitData.getInstance().autoLoadUser(this);
        // An explicit "type" extra overrides the session-based choice, and each matching case
        // returns early.
        if (getIntent() != null && getIntent().getStringExtra("type") != null) {
            LoginViewEnum viewType = LoginViewEnum.valueOf(getIntent().getStringExtra("type"));
            switch (viewType) {
                case MAIN_LOGIN_VIEW:
                    showLoginMainView();
                    return;
                case ACCOUNT_LOGIN_VIEW:
                    showAccountLoginView();
                    return;
                case AUTO_LOGIN_VIEW:
                    showAutoLoginView();
                    return;
            }
        }
        // Third-party login types go straight to auto login. A non-guest session with an empty
        // password goes to the main screen unless silent login is on, and guests or sessions with
        // a password auto-login. E.g. an account session with an empty password and silentLogin
        // false shows LoginMainView.
        Session session = AldUserInitData.getInstance().mSession;
        if (LoginMode.getInstance().isThirdLoginMode(session.loginType)) {
            Logger.d("第三方自动登录");
            showAutoLoginView();
        } else if (TextUtils.isEmpty(session.password) && session.loginType != LoginMode.getInstance().guest) {
            Logger.d("登录主页");
            FLogger.d("LoginActivity-静默登录开关：" + InitResultInfo.getInstance().silentLogin);
            if (InitResultInfo.getInstance().silentLogin) {
                showAutoLoginView();
            } else {
                showLoginMainView();
            }
        } else {
            FLogger.d("游客或账号密码 自动登录");
            showAutoLoginView();
        }
    }

    private void showAccountLoginView() {
        if (accountLoginView == null)
            accountLoginView = new AccountLoginView(this, this, loginResultListener);
        replaceView(accountLoginView);
    }

    private void showAutoLoginView() {
        if (autoLoginView == null)
            autoLoginView = new AutoLoginView(this, this, loginResultListener);
        replaceView(autoLoginView);
    }

    private void showLoginMainView() {
        if (loginMainView == null)
            loginMainView = new LoginMainView(this, this, loginResultListener);
        replaceView(loginMainView);
    }

    @Override
    public int setOrientation() {
        // Uses the orientation held by GameSdkImpl rather than a fixed value.
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FLogger.d("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FLogger.d("onRestoreInstanceState");
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * The container is cleared first because it holds one screen at a time and a view can have
     * only one parent. setContentView runs again on every switch.
     */
    private void replaceView(BaseStackView view) {
        containerView.removeAllViews();
        containerView.addView(view.contentView);
        setContentView(containerView);
        containerView.requestFocus();
        currentView = view;

        // Auto login and the notice placeholder are drawn over a fully transparent container
        // (alpha 00).
        if (currentView == autoLoginView || currentView == emptyView) {
            containerView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener must carry an Integer tag holding an OPERATE_ code; a
        // missing or non-Integer tag makes this cast throw. Codes with no case fall to default and
        // do nothing.
        int response = (int) v.getTag();
        switch (response) {
            // Ignored until the auto login screen has been built.
            case OPERATE_SWITCH_ACCOUNT:
                if (autoLoginView != null) {
                    autoLoginView.switchAccount(this);
                }
                break;
            case OPERATE_JUMP_FORGET_PASSWORD:
                if (forgetPasswordView == null) {
                    forgetPasswordView = new ForgetPasswordView(this, this);
                }
                // resetView runs on every entry, not only on creation, because the instance is
                // reused.
                forgetPasswordView.resetView();
                replaceView(forgetPasswordView);
                break;
            // Both codes only show the account login screen; no login request is started here.
            case OPERATE_ACCOUNT_LOGIN:
            case OPERATE_JUMP_ACCOUNT_LOGIN:
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this, loginResultListener);
                }
                replaceView(accountLoginView);
                break;
            case OPERATE_JUMP_ACCOUNT_REGISTER:
                if (accountRegisteView == null) {
                    accountRegisteView = new AccountRegisterView(this, this, loginResultListener);
                }
                replaceView(accountRegisteView);
                break;
            case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER: {
                if (accountRealNameRegisteView == null) {
                    accountRealNameRegisteView = new AccountRealNameRegisterView(this, this);
                }
                replaceView(accountRealNameRegisteView);
                break;
            }
            // Acts only if the real-name register screen has been shown before; otherwise the
            // click is ignored.
            case OPERATE_ACCOUNT_REAL_NAME_REGISTER: {
                if (accountRealNameRegisteView != null) {
                    accountRealNameRegisteView.realNameRegister(this);
                }
                break;
            }
            // The privacy and agreement cases both open WebviewPageActivity with a URL from the
            // init result and flag 1.
            case OPERATE_DECLARE_REGISTER_SECRET: {
                Intent intent = new Intent(this, WebviewPageActivity.class);
                Logger.d("webview_url" + AldUserInitData.getInstance().initResult.getSecretUrl());
                intent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getSecretUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            }
            case OPERATE_LOGIN_MAIN:
                if (loginMainView == null) {
                    loginMainView = new LoginMainView(this, this, loginResultListener);
                }
                replaceView(loginMainView);
                break;
            case OPERATE_DECLARE_REGISTER_AGREEMENT: {
                Intent intent = new Intent(this, WebviewPageActivity.class);
                intent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            }
            // The placeholder is put on screen first, then asked to show the notice.
            case OPERATE_SHOW_LOGIN_NOTICE: {
                if (emptyView == null)
                    emptyView = new BaseStackView(this);
                replaceView(emptyView);
                emptyView.showLoginNotice(this);
                break;
            }
            case OPERATE_FORGET_PASSWORD_UPDATE:
                if (forgetPasswordView != null) {
                    // A String[] result holds the user name at index 0 and the new password at
                    // index 1. These prefill the account login screen, which is then shown, and
                    // any other result type is ignored.
                    forgetPasswordView.updatePwd(this, new ObjCallBack() {
                        @Override
                        public void onFinish(Object obj) {
                            if (obj instanceof String[]) {
                                String[] userPwd = (String[]) obj;
                                accountLoginView.userName.setText(userPwd[0]);
                                accountLoginView.password.setText(userPwd[1]);
                                replaceView(accountLoginView);
                            }
                        }
                    });
                }
                break;
            case OPERATE_ACCOUNT_REGISTER:
                if (accountRegisteView != null)
                    accountRegisteView.accountRegister(this);
                break;
            case OPERATE_HELP:
                // Help text that does not start with "http" is shown in a 280 dp wide dialog with
                // a copy button; otherwise it is opened as a page in WebviewPageActivity.
                if (!AldUserInitData.getInstance().initResult.getHelpUrl().startsWith("http") && !AldUserInitData.getInstance().initResult.getHelpUrl().startsWith("https")) {
                    final BaseHintDialog helpDialog = new BaseHintDialog(this);
                    helpDialog.setDialog(new LinearLayout.LayoutParams(Utils.ResUtil.dpToPx(this, 280), ViewGroup.LayoutParams.MATCH_PARENT),
                            getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_help")),
                            AldUserInitData.getInstance().initResult.getHelpUrl(),
                            getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_click_copy")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The clipboard gets what StrUtil.matchStr returns for this
                                    // pattern on the help text, not the whole text.
                                    String qq = StrUtil.matchStr(".*?qq：", AldUserInitData.getInstance().initResult.getHelpUrl());
                                    Utils.SystemUtil.copy(getApplicationContext(), qq);
                                    Utils.ToastUtil.show(LoginActivity.this, getResources().getString(Utils.ResUtil.getResId(LoginActivity.this, "string", "ald_copy_success")), Toast.LENGTH_LONG);
                                    helpDialog.dismiss();
                                }
                            });
                    helpDialog.show();
                } else {
                    Intent intent = new Intent(this, WebviewPageActivity.class);
                    intent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getHelpUrl());
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
            case OPERATE_GET_CODE:
                // Handled only for the forget-password get-code button; the same tag on any other
                // view does nothing here.
                if (v.getId() == Utils.ResUtil.getResId(this, "id", "ald_forget_2_get_code")) {
                    forgetPasswordView.waitCode(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to each of the three login screens that exists, whichever one is current.
        if (accountLoginView != null)
            accountLoginView.onActivityResult(this, requestCode, resultCode, data);
        if (loginMainView != null)
            loginMainView.onActivityResult(this, requestCode, resultCode, data);
        if (autoLoginView != null)
            autoLoginView.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this activity. On the auto login screen it
        // calls cancelTask, and elsewhere it does nothing.
        if (currentView != null) {
            if (autoLoginView != null && currentView == autoLoginView) {
                autoLoginView.cancelTask();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
