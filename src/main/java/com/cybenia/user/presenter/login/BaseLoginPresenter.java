/*
 * Shared presenter logic for the SDK's login and register screens. It parses a server login or
 * register reply, decrypts the payload when it is marked as encrypted, and saves the account
 * through ApiClient. It then fills AldUserData from the session in AldUserInitData and reports the
 * result to the game callback and the advert observer. A login notice from ApiSpace's init result
 * is handed back to the UI through the caller's click listener, and showLoginNotice later shows it
 * in a dialog that finishes the activity. The other methods validate form input, showing a toast
 * and returning false on the first failed check, and drive a 60-second countdown on the send-code
 * button.
 */
package com.cybenia.user.presenter.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiClient;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.LoginNotice;
import com.cybenia.common.module.advert.AdvertSdkObserverApi;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.presenter.BasePresenter;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLoginPresenter extends BasePresenter {


    /**
     * Seconds left on the send-code countdown. It is static, so one counter is shared by every
     * instance and every running countdown, and it is reset to 60 when a countdown ends.
     */
    private static int waitTime = 60;
    public static String sign;
    public static String timeout;
    public static String timeout2;

    /**
     * Handles the raw server reply of a login or register call. It returns true only when code is
     * 0, a session exists after saving, and login success has been reported. A non-zero code shows
     * the server's msg and returns false. An empty response, or any JSONException (including a
     * data field that is not a JSON object), falls through to onLoginFinished(false, null). The
     * non-zero-code and missing-session paths return false without calling that callback.
     */
    public boolean dealLoginOrRegisterResult(int openType, boolean doRemember, String userName, String password, String response, View.OnClickListener listenerFromUI) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    String body = jsonObject.optString("data");
                    // data is parsed again as an object. A non-empty d field marks an encrypted
                    // payload, and in that case result becomes the decrypted text instead of the
                    // plain data string.
                    String d = new JSONObject(body).optString("d");
                    String result = body;
                    if (!TextUtils.isEmpty(d)) {
                        // The whole response is passed, not body, because decryptResponseResult
                        // reads both d and ts from the data object itself.
                        result = decryptResponseResult(response);
                    }
                    // When the user did not ask to be remembered, an empty password is stored, so
                    // only the account name and result are kept.
                    if (!doRemember) {
                        password = "";
                    }
                    ApiClient.getInstance().saveDataInDB(openType, userName, password, result); //成功執行登錄保存至DB
                    // Stops here when AldUserInitData holds no session, since the user values set
                    // in notifyLoginSuccess are read from it.
                    if (AldUserInitData.getInstance().mSession == null) {
                        return false;
                    }

                    JSONObject obj = new JSONObject(result);
                    if (obj.has("uuid")) {
                        // uuid is turned into text by string concatenation, so a JSON number
                        // becomes its decimal text.
                        AldUserInitData.getInstance().mSession.uuid = obj.opt("uuid") + "";
                    }

                    //包括注冊
                    if (obj.has("is_register")) {
                        // optInt falls back to 1, so an is_register value that cannot be read as a
                        // number still counts as a registration.
                        if (obj.optInt("is_register", 1) == 1) {
                            FLogger.d("TeaLog", "註冊數據:" + obj.toString());
                            //廣告通知注冊上報操作
                            AdvertSdkObserverApi.getInstance().notifyAdvertReport(AdvertStatusEnum.SDK_SUCCESSFUL_REGISTER, null);
                            AdvertSdkObserverApi.getInstance().notifyAdvertReport(AdvertStatusEnum.SDK_REGISTER, null);

                        }
                    }
                    //登录事件不需要判断第一次登录还是注册后登录 统一登录事件
                    AdvertSdkObserverApi.getInstance().notifyAdvertReport(AdvertStatusEnum.SDK_SUCCESSFUL_LOGIN, null);
                    AdvertSdkObserverApi.getInstance().notifyAdvertReport(AdvertStatusEnum.SDK_LOGIN, null);
                    //後續登錄成功再告知CP
                    Context context = GameSdkImpl.getInstance().mApplicationContext;
                    // The application context, not an Activity, is passed on, so dealLoginNotice
                    // builds its throwaway View from it.
                    notifyLoginSuccess(context, openType, listenerFromUI);
                    return true;
                } else {
                    Utils.ToastUtil.show(jsonObject.optString("msg"));
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only for an empty response or a JSON parse failure.
        GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(false, null);

        return false;
    }

    /**
     * Copies the session fields into the AldUserData singleton, then tells the game either that a
     * switched account logged out or that login finished, and finally hands any login notice to
     * the UI. The notice step runs even when there is no session. Concatenating with "" turns each
     * value into text, so a null field becomes the text null.
     */
    public void notifyLoginSuccess(Context context, int openType, View.OnClickListener listenerFromUI) {
        if (AldUserInitData.getInstance().mSession != null) {
            AldUserData user = AldUserData.getInstance();
            //設置簽名
            user.setSign("" + AldUserInitData.getInstance().mSession.sign);
            user.setTimestamp("" + AldUserInitData.getInstance().mSession.timestamp);
            user.setUserId("" + AldUserInitData.getInstance().mSession.sessionId);
            //設置用戶名
            user.setUserName("" + AldUserInitData.getInstance().mSession.userName);
            user.setCp_user_id("" + AldUserInitData.getInstance().mSession.cpUserId);

            //設置登錄類型
            if (openType == LoginMode.getInstance().google) {
                user.setOpenType(openType);
            } else if (openType == LoginMode.getInstance().faceBook) {
                user.setOpenType(openType);
            } else if (openType == LoginMode.getInstance().line) {
                user.setOpenType(openType);
            } else if (openType == LoginMode.getInstance().naver) {
                user.setOpenType(openType);
            } else if (openType == LoginMode.getInstance().huawei) {
                user.setOpenType(openType);
            } else if (openType == LoginMode.getInstance().guest) {
                user.setOpenType(openType);
            } else {
                user.setOpenType(0);
            }

            //表示切换账号登录以第三方登录的情况
            if (AldTempData.getInstance().isSwitchAccountLogin || AldTempData.getInstance().isSwitchThirdAccount) {
                AldTempData.getInstance().isSwitchAccountLoginSuccess = true;
                AldTempData.getInstance().isLogin = false;
                GameSdkImpl.getInstance().mSdkCallback.onLogout();
            } else {
                AldTempData.getInstance().isLogin = true;
                GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, user);
                AdvertSdkObserverApi.getInstance().notifyAdvertReport(context.getApplicationContext(), AdvertStatusEnum.SDK_SEND_LOGIN_DATA, null);
            }

        }
        // 有登入公告時交給界面處理
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getLoginNotice() != null) {
            dealLoginNotice(context, listenerFromUI);
        }
    }

    //外面决定何时弹
    public void dealLoginNotice(Context context, View.OnClickListener listenerFromUI) {
        if (listenerFromUI == null) {
            return;
        }
        View v = new View(context);
        v.setTag(LoginActivity.OPERATE_SHOW_LOGIN_NOTICE); //马上调用loginNotice
        v.setOnClickListener(listenerFromUI);
        v.performClick();
    }

    /**
     * Shows the init result's login notice title and content in a dialog with a single button.
     * Confirming or closing it both finish the given activity, so the screen closes once the
     * notice is dismissed. Does nothing when there is no notice.
     */
    public void showLoginNotice(Activity context) {
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getLoginNotice() != null) {
            String btnText = context.getString(Utils.ResUtil.getResId(context, "string", "ald_ok_i_know"));
            LoginNotice loginNotice = ApiSpace.getInstance().initResult.getLoginNotice();
            TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(), loginNotice.getContent(), btnText);
            tipsDialog.setOnActionListenerAutoClose(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    context.finish();
                }
            });
            tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    context.finish();
                }
            });
        }

    }

    /**
     * Parses the full response and takes data.d as ciphertext and data.ts as key material. The MD5
     * text of ts is written twice in a row and passed through StrUtil.getEvenStr, and the
     * resulting string is the key for Encryption.decrypt. Throws JSONException if data is missing
     * or not an object; a missing d or ts is read as an empty string. The decrypted text is logged
     * through FLogger.d before it is returned.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        JSONObject data = object.getJSONObject("data");
        String resultData = data.optString("d");
        String ts = data.optString("ts");

        String md5Ts = EncoderUtil.encodeByMD5(ts);
        md5Ts = md5Ts + md5Ts;
        String evenStr = StrUtil.getEvenStr(md5Ts);
        String decrypt = Encryption.decrypt(resultData, evenStr);
        FLogger.d("decrypt result: " + decrypt);
        return decrypt;
    }

    /**
     * Checks fields in order and stops at the first failure with a toast: both fields non-empty,
     * then the first character accepted by usernameBegin, then the name rule, then the password
     * rule.
     */
    public boolean userNameAndPasswordValidation(int openType, Context context, String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(context, "string", "ald_user_and_pwd_cant_be_empty")));
            return false;
        } else {
            if (!Utils.RegexUtil.usernameBegin(String.valueOf(userName.charAt(0)))) {
                Utils.ToastUtil.show(context, context.getString(Utils.ResUtil.getResId(context, "string", "ald_user_begin_error")));
                return false;
            }

            if (userName.contains("@") && openType == LoginMode.getInstance().email) {
                if (userName.length() < 6) {
                    Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                    return false;
                }
            } else if (!Utils.RegexUtil.usernameValidationForLogin(userName)) {
                Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
            if (!Utils.RegexUtil.passwordValidation(password)) {
                Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
                return false;
            }
        }
        return true;
    }


    /**
     * Applies the same password rule as the login check, with its own message for an empty
     * password.
     */
    public boolean passwordValidation(Activity context, String password) {
        if (TextUtils.isEmpty(password)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_pwd_cant_be_empty")));
            return false;
        } else {
            if (!Utils.RegexUtil.passwordValidation(password)) {
                Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
                return false;
            }
        }
        return true;
    }

    /**
     * Only checks for non-empty text containing @, so x@ passes. Unlike the other checks, it shows
     * its message with Toast.LENGTH_LONG directly.
     */
    public boolean emailValidation(Context context, String emial) {
        if (TextUtils.isEmpty(emial)) {
            Toast.makeText(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!emial.contains("@")) {
            Toast.makeText(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_format_error")), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Fails with a toast when the agreement checkbox is not ticked. The checkbox must be non-null,
     * since isChecked is called on it.
     */
    public boolean acceptAgreementValidation(Activity context, CheckBox checkbox) {
        if (!checkbox.isChecked()) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_please_check_the_game_web_service_agreement")));
            return false;
        }
        return true;
    }

    /**
     * Empty input and bad format get separate messages; the format check is phoneValidation.
     */
    public boolean phoneValidation(Activity context, String phoneStr) {
        if (TextUtils.isEmpty(phoneStr)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        } else {
            if (!Utils.RegexUtil.phoneValidation(phoneStr)) {
                Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
                return false;
            }
        }
        return true;
    }

    /**
     * An empty phone is reported before an empty code. The code is only checked for emptiness,
     * while the phone format is checked last.
     */
    public boolean phoneAndCodeValidation(Activity context, String phoneStr, String codeStr) {
        if (TextUtils.isEmpty(phoneStr)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        } else if (TextUtils.isEmpty(codeStr)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_code_cant_empty")));
            return false;
        } else {
            if (!Utils.RegexUtil.phoneValidation(phoneStr)) {
                Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
                return false;
            }
        }

        return true;
    }

    /**
     * userName here is the real name and only has to be non-empty; idNumber must also pass
     * idNumberValidation.
     */
    public boolean realNameAndIdNumberValidation(Activity context, String userName, String idNumber) {
        if (TextUtils.isEmpty(userName)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_name_cant_empty")));
            return false;
        } else if (TextUtils.isEmpty(idNumber)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_cant_empty")));
            return false;
        } else {
            if (!Utils.RegexUtil.idNumberValidation(idNumber)) {
                Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_format_error")));
                return false;
            }
        }

        return true;
    }

    /**
     * Greys out and disables the view, shows the wait text, then reruns every 1000 ms on the
     * view's handler. Starting from 60, the label reads 60s, 59s ... 1s. On the 60th tick waitTime
     * reaches 0 and is reset to 60, and the view's text, clickability, color selector and
     * background are restored.
     */
    public void setWaitTime(final TextView getCode) {
        final String later = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_later"));
        final String repeat = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat"));

        getCode.setTextColor(Color.parseColor("#a9aba9"));
        getCode.setBackgroundResource(Utils.ResUtil.getResId(getCode.getContext(), "drawable", "ald_gray_shape"));

        getCode.setClickable(false);
        getCode.setText(later + " " + waitTime + "s " + repeat);
        getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitTime--;
                if (waitTime <= 0) {
                    waitTime = 60;
                    getCode.setText(GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    getCode.setClickable(true);

                    getCode.setTextColor(getCode.getResources().getColorStateList(Utils.ResUtil.getResId(getCode.getContext(), "drawable", "ald_text_color_5_selector")));
                    getCode.setBackgroundResource(Utils.ResUtil.getResId(getCode.getContext(), "drawable", "gowan_org_gray_shape"));
                } else {
                    getCode.setText(later + " " + waitTime + "s " + repeat);
                    // Reposting the same Runnable continues the countdown one second later.
                    getCode.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Starts the countdown on the given view and does nothing else.
     */
    public void dealSendCode(TextView tvSendCode) {
        setWaitTime(tvSendCode);
    }


}
