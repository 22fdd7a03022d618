/*
 * Builds a stacked login screen for signing in with an account name and password. Its click
 * handlers cover login, deleting the current account, and showing or hiding the password. It also
 * adds a dropdown of stored accounts and passes tagged navigation views to a shared listener.
 * Fields are prefilled from the saved session when its login type is account, email or autoLogin.
 * Login shows a progress dialog, validates input, reports an advert event and calls the login API.
 * The response goes to the inherited result handler, and the success listener is called only when
 * that handler returns true. Both fields strip spaces as they are typed, and any change to the
 * user name clears the password.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.module.advert.AdvertSdkObserverApi;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.GameProject;
import com.cybenia.user.Session;
import com.cybenia.user.UserInfo;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.adapter.SelectItemAdapter;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for logging in with a name and password, built on the stack view base. It keeps its input
 * fields public so outside code can read or fill them.
 */
public class AccountLoginView extends BaseStackView {

    /**
     * Shared click listener, kept so the login callback can pass it on to
     * dealLoginOrRegisterResult.
     */
    private final View.OnClickListener listener;

    public EditText userName;
    public EditText password;

    private LoginActivity.LoginResultListener loginResultListener;
    private ImageView ivPwdIsShow;
    private PopupWindow selectPopupWindow;
    private LinearLayout userNameLayout;
    private ImageView pullImage;

    private int REQ_ONE_TAP = 4324235;

    /**
     * The base constructor gets the layout name, and initView then looks up every widget in
     * contentView, so it has to run after super.
     */
    public AccountLoginView(Activity activity, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "google_pwd_login");

        this.listener = listener;
        this.loginResultListener = loginResultListener;
        initView(activity, listener);
    }

    /**
     * Every widget is looked up by resource name through Utils.ResUtil.getResId rather than by
     * generated ids. The order at the end matters: fields are prefilled, the input type is reset,
     * and the popup is built last.
     */
    private void initView(final Activity activity, View.OnClickListener listener) {

        this.userNameLayout = contentView.findViewById(Utils.ResUtil.getResId(activity, "id","gowan_login_account_username_layout"));
        LinearLayout fastRegisterTv = contentView.findViewById(Utils.ResUtil.getResId(activity, "id","ald_login_account_fast_register"));

        this.userName = contentView.findViewById(Utils.ResUtil.getResId(activity, "id","ald_login_account_username"));
        this.password = contentView.findViewById(Utils.ResUtil.getResId(activity, "id","ald_login_account_password"));
        this.ivPwdIsShow = contentView.findViewById(Utils.ResUtil.getResId(activity, "id","ald_login_pwd_isshow_iv"));
        Button loginBtn = contentView.findViewById(Utils.ResUtil.getResId(activity, "id","ald_login_pwd_confirm"));

        TextView tvForgetPwd = contentView.findViewById(Utils.ResUtil.getResId(activity, "id","gowan_login_account_forget_password"));
        pullImage = contentView.findViewById(Utils.ResUtil.getResId(activity,"id","ald_login_pwd_account_select"));
        TextView deleteAccount = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_delete_account"));
        LinearLayout other = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_toher_login"));
        // Each navigation view carries an operation constant as its tag, so the single listener
        // passed in can tell register, forgot-password and other-login clicks apart.
        fastRegisterTv.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER);
        fastRegisterTv.setOnClickListener(listener);
        tvForgetPwd.setTag(LoginActivity.OPERATE_JUMP_FORGET_PASSWORD);
        tvForgetPwd.setOnClickListener(listener);
        other.setTag(LoginActivity.OPERATE_LOGIN_MAIN);
        other.setOnClickListener(listener);
        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no logged-in user, the only result is a one-button tip asking the player to
                // log in; no request is made.
                if (AldTempData.getInstance().user == null) {

                    TipsDialog dialog = new TipsDialog(activity,false,false);
                    dialog.setTitleText(activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(),"string","ald_tip")));
                    dialog.setActionText(activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(),"string","ald_enter")));
                    dialog.setContentText(activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(),"string","ald_pleas_login")));
                    dialog.show();
                } else {
                    // The session is captured here so the confirm callback sends the name, session
                    // id, type and sign that were current when the dialog opened.
                    Session session = AldTempData.getInstance().user;
                    TipsDialog dialog = new TipsDialog(activity,false,true);
                    dialog.setCancelText(activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,"string","ald_cancel")));
                    dialog.setActionText(activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,"string","ald_enter")));
                    dialog.setOnActionClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Integer.parseInt throws NumberFormatException when
                                                            // timestamp is null or not a decimal int. That
                                                            // happens on the confirm click, before any request
                                                            // is sent.
                                                            ApiClient.getInstance().apiDeleteLoginUser(session.userName, session.sessionId, session.loginType, Integer.parseInt(session.timestamp), session.sign, new ApiCallBack() {
                                                                @Override
                                                                public void onFinish(String result) {
                                                                    try {
                                                                        JSONObject jsonObject = new JSONObject(result);
                                                                        int code = jsonObject.optInt("code");
                                                                        // A non-zero code leaves the dialog open. The server
                                                                        // msg is toasted only when present; a JSON null or
                                                                        // an empty msg, for example {"code":1,"msg":""},
                                                                        // shows nothing.
                                                                        if (code != 0) {
                                                                            String error = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
                                                                            if (!error.equals("")) {
                                                                                Utils.ToastUtil.show(activity, error);
                                                                            }

                                                                            return;
                                                                        }
                                                                        // Reached for code 0, and also when "code" is
                                                                        // missing, since optInt then returns 0. The dialog
                                                                        // closes and a success toast follows.
                                                                        dialog.dismiss();
                                                                        String success=activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,"string","ald_account_delete_success"));
                                                                        Utils.ToastUtil.show(activity, success);
                                                                    } catch (JSONException e) {
                                                                        // A response that is not valid JSON only prints the
                                                                        // stack trace, leaving the dialog open with no
                                                                        // message.
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            });
                                                        }
                                                    }
                    );

                    // Title and content are wrapped in HTML bold and font tags. The user name goes
                    // after the confirmation text, followed by a line break, and the warning line
                    // is set in red.
                    dialog.setTitleText("<b><font size='12'>"+activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,"string","ald_tip"))+"</font></b>");
                    String content= activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,"string","ald_you_sure_delete_account"))+session.userName+"<br>";
                    dialog.setContentText("<font  size='10'>"+content+"</font>");
                    dialog.setContent1Text("<font color='#F44336' size='10'>"+activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,"string","ald_delete_user_tips"))+"</font>");
                    dialog.show();
                }
            }
        });

        // Tapping the arrow toggles the stored-account dropdown; see selectAccount.
        pullImage.setOnClickListener(v -> selectAccount(activity));

        // The password starts out masked.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());

        ivPwdIsShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    ivPwdIsShow.setImageDrawable(activity.getDrawable(Utils.ResUtil.getResId(activity, "drawable", "lp_register_close_eye")));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ivPwdIsShow.setImageDrawable(activity.getDrawable(Utils.ResUtil.getResId(activity, "drawable", "lp_open_eye")));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accountLogin returns as soon as the request is started or validation fails. The
                // click report below is therefore sent in every case, not only on success.
                accountLogin(activity);
                AdvertSdkObserverApi.getInstance().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_CLICK_LOGIN_BUTTON,null);

            }
        });

        // Integer.valueOf throws if the configured game id is not numeric. For every game except
        // ddgatxm, the name gets Utils.AllCapTransformationMethod, a TransformationMethod, so it
        // changes only what is displayed and not getText().
        int gameId = Integer.valueOf(Utils.ConfigUtil.getGameId(activity.getApplicationContext()));
        if (gameId != GameProject.ddgatxm.getValue())
            userName.setTransformationMethod(new Utils.AllCapTransformationMethod());
        userName.addTextChangedListener(new EditChangedListener(activity));
        password.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed by splitting on " " and joining the parts, so "ab c" becomes
                // "abc". Because the field never keeps a space, any spaces come from the text just
                // inserted at or after start. Start is therefore never past the new length. The
                // recursive setText call finds no space and stops.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < parts.length; i++) {
                        sb.append(parts[i]);
                    }
                    password.setText(sb.toString());
                    password.setSelection(start);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The hint is wrapped in an absolute-size span so it renders at 14sp whatever the field's
        // text size.
        SpannableString ss = new SpannableString(activity.getResources().getString(Utils.ResUtil.getResId(activity,"string","ald_input_pwd")));//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        password.setHint(new SpannedString(ss));
        // AldUserInitData's mSession must be set before this view is built, since it is read
        // without a null check.
        int loginType=AldUserInitData.getInstance().mSession.loginType;



        // All three modes prefill the same way. The user name is set first because its watcher
        // clears the password, so setting them in the other order would lose the saved password.
        if(loginType==LoginMode.getInstance().account){
            userName.setText(AldUserInitData.getInstance().mSession.userName);
            password.setText(AldUserInitData.getInstance().mSession.password);

        }else if(loginType==LoginMode.getInstance().email){
            userName.setText(AldUserInitData.getInstance().mSession.userName);
            password.setText(AldUserInitData.getInstance().mSession.password);
        }else if(loginType==LoginMode.getInstance().autoLogin){
            userName.setText(AldUserInitData.getInstance().mSession.userName);
            password.setText(AldUserInitData.getInstance().mSession.password);
        }


        // Resets the field to the masked password variation, which the toggle at 158 relies on for
        // its first tap.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The dropdown is built once, so it lists the stored users as they were when this view was
        // created.
        initPopuWindow(activity);
    }
    /**
     * Reads the stored users, inflates a list that uses them as its adapter data, and wraps it in
     * a focusable popup. Picking an item fills both fields and closes the popup.
     */
    private void initPopuWindow(final Activity context) {
        final ArrayList<UserInfo> users = Utils.UserFileUtil.getInstance(context).getUsers();
        View inflate = LayoutInflater.from(context).inflate(Utils.ResUtil.getResId(context, "layout", "google_login_select"), null);
        ListView mListView = inflate.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_select_list_view"));
        mListView.setAdapter(new SelectItemAdapter(context, users));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the same list given to the adapter, so row 2 fills the fields
                // from users.get(2).
                UserInfo currentUserInfo = users.get(position);
                String userName = currentUserInfo.getUserName();
                String userPassword = currentUserInfo.getUserPassword();
                // The name is set before the password because the name watcher clears the password
                // on every change.
                AccountLoginView.this.userName.setText(userName);
                AccountLoginView.this.password.setText(userPassword);
                selectPopupWindow.dismiss();
            }
        });

        // Focusable and wrap-content sized. With the background set below, a touch outside the
        // popup dismisses it.
        selectPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(Utils.ResUtil.getResId(context, "drawable", "google_1login_select_bg")));
        // Resets the arrow to "pull down" however the popup closes, whether by an outside touch,
        // an item pick or selectAccount.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullImage.setImageResource(Utils.ResUtil.getResId(context, "drawable", "ald_center_personal_pulldown_icon"));
            }
        });
    }


    /**
     * Toggles the dropdown under the user-name row and swaps the arrow icon to match. The null
     * check covers calls made before initPopuWindow has run.
     */
    public void selectAccount(Context context) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(Utils.ResUtil.getResId(context, "drawable", "ald_center_personal_pulldown_icon"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(Utils.ResUtil.getResId(context, "drawable", "ald_center_personal_pullup_icon"));
                selectPopupWindow.showAsDropDown(userNameLayout);

            }

        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * The progress dialog is shown before validation, so the failure path has to dismiss it before
     * returning, and no request is sent then.
     */
    private void accountLogin(Activity activity) {
        Dialog mLoadWaitBar = DialogHelper.showProgress(activity, activity.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_request")), false);
        if (!userNameAndPasswordValidation(LoginMode.getInstance().email, activity, userName.getText().toString(), password.getText().toString())) {
            mLoadWaitBar.dismiss();
            return;
        }

        AdvertSdkObserverApi.getInstance().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN,null);

        ApiClient.getInstance().login(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {
            @Override
            public void onFinish(String value) {
                // Dismissed first, so the dialog closes whatever dealLoginOrRegisterResult
                // decides.
                mLoadWaitBar.dismiss();
                // dealLoginOrRegisterResult takes the raw response in account mode, with the field
                // values read when the response arrives. loginResultListener.success runs only
                // when it returns true.
                if (dealLoginOrRegisterResult(LoginMode.getInstance().account,true, userName.getText().toString(), password.getText().toString(), value, listener)) {
                    loginResultListener.success();
                }
            }
        });

    }


    /**
     * Text watcher for the user-name field. It strips spaces as they are typed and clears the
     * password after every change.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private Activity mActivity;

        EditChangedListener(Activity activity) {
            this.mActivity = activity;

        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text as it was before the change.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Same space stripping as the password watcher. For example, typing a space at the end
            // of "abc" gives start 3, and the cursor is put back at 3 in "abc".
            if (s.toString().contains(" ")) {
                String[] parts = s.toString().split(" ");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < parts.length; i++) {
                    sb.append(parts[i]);
                }
                userName.setText(sb.toString());
                userName.setSelection(start);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any user-name change clears the password, including prefill, item picks and the
            // space-stripping setText. That is why callers set the name before the password.
            password.setText("");
            if (ApiSpace.getInstance().initResultInfo == null) {
                return;
            }
        }
    }


}
