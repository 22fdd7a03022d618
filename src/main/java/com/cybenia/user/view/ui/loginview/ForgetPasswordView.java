/*
 * Drives a three-step forgot-password flow inside one inflated layout that holds three ViewStubs:
 * enter an email, enter the emailed code, then set a new password. Each step's stub is inflated
 * the first time that step is shown and wired with listeners then. Later visits only make it
 * visible and clear its inputs. Moving forward hides the current step, and each back button shows
 * the previous one again. Sending the code (waitCode) and submitting the new password (updatePwd)
 * are public and are reached through the caller's listener, which receives the tagged get-code and
 * confirm buttons. The widget fields are only assigned during inflation, so those methods need the
 * steps holding their fields to have been shown first.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own click listener, but only for the two show-password eye icons; navigation
 * and submit buttons go to the listener passed in.
 */
public class ForgetPasswordView extends BaseStackView implements View.OnClickListener {

    /**
     * Once a ViewStub is inflated it is removed from its parent, so getParent() == null marks a
     * step as already inflated. After that, setVisibility on the stub applies to the inflated
     * view.
     */
    ViewStub forgetView1Account;
    ViewStub forgetView2Verity;
    ViewStub forgetView3Update;
    private TextView view2getCode;
    private EditText edtPwd1View3,edtPwd2View3;
    private ImageView ivPwd1Show, ivPwd2Show;
    private boolean isPwdEdt1Show, isPwdEdt2Show;
    private EditText view1EmaliEdt;
    private EditText view2CodeEdt;

    Activity mActivity;
    private View.OnClickListener listener;

    /**
     * Set only by the response to waitCode: true when it reports code 0, false on any other code
     * or a parse failure. Step 2's confirm button refuses to verify while this is false. resetView
     * leaves it unchanged.
     */
    private boolean sendEmailSuccess = false;

    public ForgetPasswordView(Activity activity, View.OnClickListener listener) {
        // The base constructor inflates the outer layout, so contentView exists before
        // initChildView looks up the stubs.
        super(activity, "google_forget_main");
        this.mActivity = activity;
        this.listener = listener;
        // Step 1 is inflated at once, so the email field exists before any other step or request
        // reads it.
        initChildView(activity, listener);

    }

    private void initChildView(Activity activity, View.OnClickListener listener) {
        forgetView1Account = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "google_forget_1_account"));
        forgetView2Verity = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "google_forget_2_verity"));
        forgetView3Update = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "google_forget_3_updatepwd"));
        //初始化 view1
        view1Inflate();

    }

    /**
     * Returns to step 1, showing it and clearing the email. Steps 2 and 3 are hidden only if they
     * were ever inflated, and their input fields are left as they are until those steps are shown
     * again.
     */
    public void resetView(){
        view1Inflate();
        if (forgetView2Verity.getParent() == null){
            forgetView2Verity.setVisibility(View.GONE);
        }
        if (forgetView3Update.getParent() == null){
            forgetView3Update.setVisibility(View.GONE);
        }
    }

    /**
     * 第一个页面
     * 邮箱页面，忘记密码
     * 忘记密码第一步：邮箱页面
     */
    private void view1Inflate(){
        // The first call inflates and wires step 1. Later calls, from resetView, take the else
        // branch, which only shows the step and empties the email field.
        if (forgetView1Account.getParent() != null){
            forgetView1Account.inflate();
            view1EmaliEdt = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_1_account_edt"));
            //返回按钮 ald_back
            ImageView backImage = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_back"));
            backImage.setOnClickListener(listener);
            // The shared listener receives clicks from several buttons, so this tag is what tells
            // apart the back-to-login action.
            backImage.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);

            // 顾客服务
            TextView customerService = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id","ald_forget_fb_customer_service"));
            customerService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result passed to this callback is ignored.
                    AldUserSDK.getInstance().mFaceBook.fansHome(mActivity,
                            InitResultInfo.getInstance().shareFansUrl,
                            new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo data) {

                                }
                            });
                }
            });

            //发送邮箱按钮 ald_forget_account_btn
            Button forgetAccountBtn = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_account_btn"));
            // This button only validates the email and moves to step 2; nothing is sent to the
            // server here. Step 2 is shown before step 1 is hidden.
            forgetAccountBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //输入校验
                            if (!emailValidation(mActivity,view1EmaliEdt.getText().toString())){
                                return;
                            }else {
                                //验证码页面
                                view2Inflate();
                                forgetView1Account.setVisibility(View.GONE);
                            }

                        }
                    }
            );
        }else {
            forgetView1Account.setVisibility(View.VISIBLE);
            view1EmaliEdt.setText("");
        }
    }

    /**
     * 第二个页面 （验证码页面）
     * 忘记密码第二步：验证码页面
     */
    private void view2Inflate(){
        // Same lazy pattern as step 1: inflate and wire on the first visit, otherwise show the
        // step and clear the code field.
        if (forgetView2Verity.getParent() != null){
            forgetView2Verity.inflate();
            //忘记密码第二步：验证码页面 -> 包括返回按钮、输入验证码、获取验证码按钮、确定按钮
            LinearLayout layoutView2 = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_pwd_head2"));

            //返回按钮 ald_back2
            ImageView backBtn2 = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_back2"));
            backBtn2.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Step 1 is shown again with the typed email still in place, because
                            // view1Inflate is not called here.
                            forgetView1Account.setVisibility(View.VISIBLE);
                            forgetView2Verity.setVisibility(View.GONE);
                        }
                    }
            );

            Button verifyConBtn = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_2_verity_confirm"));
            view2getCode = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_2_get_code"));
            view2CodeEdt = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_2_verity_code_edt"));
            //获取验证码
            view2getCode.setOnClickListener(listener);
            // The get-code click goes to the caller's listener under this tag. waitCode is the
            // public method that actually sends the email.
            view2getCode.setTag(LoginActivity.OPERATE_GET_CODE);
            //验证码验证
            verifyConBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //验证码不能为空
                            if (TextUtils.isEmpty(view2CodeEdt.getText().toString())) {
                                String ma_notnull_try_hint = mActivity.getString(Utils.ResUtil.getResId(mActivity, "string","ald_code_not_null_and_try"));
                                Utils.ToastUtil.show(mActivity,ma_notnull_try_hint);
                                return;
                            }
                            if (!sendEmailSuccess){
                                String getCodeHint = mActivity.getString(Utils.ResUtil.getResId(mActivity, "string","ald_get_code"));
                                Utils.ToastUtil.show(mActivity,getCodeHint);
                                return;
                            }
                            verifyCode(mActivity, new ApiCallBack(){
                                @Override
                                public void onFinish(String data) {
                                    // An empty response, or one that fails to parse, leaves the
                                    // user on step 2 without any message.
                                    if (!TextUtils.isEmpty(data)) {
                                        JSONObject dataObj = null;
                                        try {
                                            dataObj = new JSONObject(data);
                                            // optInt yields 0 when "code" is absent, so such a
                                            // response is handled like success. For example,
                                            // {"code":0} opens step 3 and hides step 2, while
                                            // {"code":1,"msg":"x"} toasts "x" and stays on step 2.
                                            if (dataObj.optInt("code") != 0) {
                                                Utils.ToastUtil.show(mActivity,dataObj.optString("msg"));
                                            } else {
                                                view3Inflate();
                                                forgetView2Verity.setVisibility(View.GONE);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        }
                    }
            );

        }else {
            // Revisiting step 2 clears the typed code, but sendEmailSuccess keeps its earlier
            // value.
            forgetView2Verity.setVisibility(View.VISIBLE);
            view2CodeEdt.setText("");
        }

    }

    /**
     * 第三个页面（修改密码页面）
     * 忘记密码第三步：修改密码
     */
    private void view3Inflate(){
        // Inflated only after the server accepted the code. Back from here returns to step 2 with
        // its code field untouched.
        if (forgetView3Update.getParent() != null){
            forgetView3Update.inflate();
            //忘记密码第三步：修改密码 -> 包括返回按钮、输入新的密码、isPassword按钮、确定按钮
            LinearLayout layoutView3 = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_pwd_head3"));

            ImageView backBtn3 = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_back3"));
            backBtn3.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            forgetView2Verity.setVisibility(View.VISIBLE);
                            forgetView3Update.setVisibility(View.GONE);
                        }
                    }
            );

            Button confirmUpdateBtn = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_3_confirm_btn"));
            edtPwd1View3 = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd1"));
            edtPwd2View3 = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd2"));
            ivPwd1Show = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd1_isshow_iv"));
            ivPwd2Show = contentView.findViewById(Utils.ResUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd2_isshow_iv"));
            // These two icons are handled by this class's onClick, which switches their fields
            // between masked and plain text.
            ivPwd1Show.setOnClickListener(this);
            ivPwd2Show.setOnClickListener(this);

            confirmUpdateBtn.setOnClickListener(listener);
            // Submitting goes through the caller's listener under this tag; updatePwd is the
            // public method that validates the passwords and sends them.
            confirmUpdateBtn.setTag(LoginActivity.OPERATE_FORGET_PASSWORD_UPDATE);

        }else {
            // Both password fields are cleared each time this step is shown again.
            forgetView3Update.setVisibility(View.VISIBLE);
            edtPwd1View3.setText("");
            edtPwd2View3.setText("");
        }

    }

    /**
     * 获取验证码
     */
    public void waitCode(Activity context){
        // Reads the email from step 1 and starts the countdown on step 2's get-code view, so both
        // steps must have been inflated. The progress dialog is not cancelable and is closed first
        // thing in the callback.
        Dialog dialog = DialogHelper.showProgress(context,"",false);
        ApiClient.getInstance().apiSendEmail(view1EmaliEdt.getText().toString(), ApiClient.SendEmailType.forgot_pwd, "", new ApiCallBack(){
            @Override
            public void onFinish(String data) {
                dialog.dismiss();
                try {
                    // No empty check here, unlike the other callbacks. Parsing a blank string
                    // throws JSONException, which the catch turns into sendEmailSuccess = false.
                    JSONObject dataObj = new JSONObject(data);
                    // The server's msg is shown whether the send succeeded or failed.
                    Utils.ToastUtil.show(context, dataObj.optString("msg"));
                    if (dataObj.optInt("code") == 0) {
                        // The countdown on the get-code view starts only after a successful send,
                        // through the presenter.
                        dealSendCode(view2getCode);
                        sendEmailSuccess = true;
                    } else {
                        sendEmailSuccess = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendEmailSuccess = false;
                }
            }
        });
    }

    /**
     * 邮箱验证码 验证
     */
    public void verifyCode(Activity activity, ApiCallBack callBack){
        // Sends the step 1 email with the typed code; the caller's callback handles the response.
        ApiClient.getInstance().apiVerifyCode(view1EmaliEdt.getText().toString(),view2CodeEdt.getText().toString(), callBack);
    }


    /**
     * 忘记密码 修改密码
     */
    public void updatePwd(Activity context, ObjCallBack callBack){
        // The checks run in order: the first field must pass the presenter's password check, then
        // both fields must match exactly. For example, "abc123" and "abc124" fail the match, show
        // the mismatch toast, and send no request.
        if (!passwordValidation(context, edtPwd1View3.getText().toString())) {
            return;
        }
        if (!edtPwd1View3.getText().toString().equals(edtPwd2View3.getText().toString())) {
            // The resource id is resolved through context, but the string is read from the
            // application context's resources.
            Utils.ToastUtil.show(context,GameSdkImpl.getInstance().mApplicationContext.getResources().getString
                    (Utils.ResUtil.getResId(context, "string","ald_two_passwords_do_not_correspond_please_try_again")));
            return;
        }
        Dialog dialog = DialogHelper.showProgress(context ,context.getResources().getString
                (Utils.ResUtil.getResId(context,"string","ald_change_account")), false);
        // Sends the step 1 email, both password fields and the step 2 code, so this relies on all
        // three steps having been inflated.
        ApiClient.getInstance().apiForgetPasswordUpdate(view1EmaliEdt.getText().toString(),edtPwd1View3.getText().toString(),
                edtPwd2View3.getText().toString(), view2CodeEdt.getText().toString(), new ApiCallBack(){
                    @Override
                    public void onFinish(String data) {//修改密码结果返回
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject dataObj = null;
                            try {
                                dataObj = new JSONObject(data);
                                if (dataObj.optInt("code") != 0) {
                                    Utils.ToastUtil.show(context, dataObj.optString("msg"));
                                } else {
                                    // On code 0 the server's msg is shown, then callBack receives
                                    // a two-element array with the email and the new password.
                                    // Other codes only toast msg, and the callback is not called.
                                    Utils.ToastUtil.show(context, dataObj.optString("msg"));
                                    String[] dataStr = new String[]{view1EmaliEdt.getText().toString(),edtPwd1View3.getText().toString()};
                                    callBack.onFinish(dataStr);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Each tap flips that field's flag. For example, with isPwdEdt1Show false, the first tap sets
     * the closed-eye icon, shows plain text and sets the flag to true. The next tap sets the
     * open-eye icon, masks the text and sets it back to false. The transformation set before the
     * branch is always replaced inside it.
     */
    @Override
    public void onClick(View view) {
        if (view == ivPwd1Show) {
            edtPwd1View3.setTypeface(Typeface.DEFAULT);
            edtPwd1View3.setTransformationMethod(new PasswordTransformationMethod());
            if (isPwdEdt1Show) {
                ivPwd1Show.setImageDrawable(mActivity.getDrawable(Utils.ResUtil.getResId(mActivity, "drawable", "lp_open_eye")));
                edtPwd1View3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPwdEdt1Show = false;
            } else {
                ivPwd1Show.setImageDrawable(mActivity.getDrawable(Utils.ResUtil.getResId(mActivity, "drawable", "lp_register_close_eye")));
                edtPwd1View3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPwdEdt1Show = true;
            }
        }
        // The second field follows the same toggle with its own flag, so the two fields'
        // visibility is independent.
        if (view == ivPwd2Show) {
            edtPwd2View3.setTypeface(Typeface.DEFAULT);
            edtPwd2View3.setTransformationMethod(new PasswordTransformationMethod());
            if (isPwdEdt2Show) {
                ivPwd2Show.setImageDrawable(mActivity.getDrawable(Utils.ResUtil.getResId(mActivity, "drawable", "lp_open_eye")));
                edtPwd2View3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPwdEdt2Show = false;
            } else {
                ivPwd2Show.setImageDrawable(mActivity.getDrawable(Utils.ResUtil.getResId(mActivity, "drawable", "lp_register_close_eye")));
                edtPwd2View3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPwdEdt2Show = true;

            }
        }
    }
}
