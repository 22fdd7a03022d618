/*
 * Binds an e-mail to the logged-in account in three server steps. sendCode asks for a code and
 * records whether the server accepted. verifyCode checks the code, and only on success does
 * bindEmail bind the address using that code. Each request goes through withProgress, which shows
 * a progress dialog and parses the reply. Both a successful bind and the back icon swap the host
 * back to the main bind screen.
 */
package com.cybenia.user.view.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.presenter.login.BaseLoginPresenter;
import com.cybenia.user.view.activity.AccountBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds an e-mail to the current account: a code is mailed, checked, then the e-mail is bound
 * with it. Success or back returns to AccountBindMainFragment.
 */
public class EmailBindFragment extends Fragment {
    /**
     * Host activity, set in onAttach. The cast throws ClassCastException if the fragment is
     * attached to any other activity type.
     */
    private AccountBindActivity mContext;
    /**
     * Used only to validate the e-mail and to run the countdown on the get-code text.
     */
    private final BaseLoginPresenter presenter = new BaseLoginPresenter();
    private EditText emailEdt;
    private EditText codeEdt;
    private TextView getCodeTv;
    /**
     * Set when the server accepted sending a code.
     */
    private boolean sendEmailSuccess = false;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // onCreateView depends on this being set, because every layout and id is looked up through
        // it.
        mContext = (AccountBindActivity) getActivity();
    }

    public static EmailBindFragment newInstance() {
        EmailBindFragment fragment = new EmailBindFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are resolved by name at runtime through Utils.ResUtil, not
        // through R constants.
        View root = layoutInflater.inflate(Utils.ResUtil.getResId(mContext, "layout", "ald_email_bind"), null, false);
        emailEdt = root.findViewById(Utils.ResUtil.getResId(mContext, "id", "ald_email_bind_email"));
        codeEdt = root.findViewById(Utils.ResUtil.getResId(mContext, "id", "ald_email_bind_code"));
        getCodeTv = root.findViewById(Utils.ResUtil.getResId(mContext, "id", "ald_email_bind_get_code"));
        Button confirm = root.findViewById(Utils.ResUtil.getResId(mContext, "id", "ald_email_bind_confirm"));
        ImageView back = root.findViewById(Utils.ResUtil.getResId(mContext, "id", "ald_email_bind_back"));

        getCodeTv.setOnClickListener(v -> sendCode());
        confirm.setOnClickListener(v -> verifyCode());
        back.setOnClickListener(v -> backToMain());
        return root;
    }

    private void sendCode() {
        String email = emailEdt.getText().toString();
        if (!presenter.emailValidation(mContext, email)) {
            return;
        }
        ApiClient.getInstance().apiSendEmail(email, ApiClient.SendEmailType.bind_email, "", withProgress(object -> {
            Utils.ToastUtil.show(mContext, object.optString("msg"));
            // The flag is reset to false on a failed send, so a later failure blocks confirmation
            // again even after an earlier success.
            sendEmailSuccess = object.optInt("code") == 0;
            if (sendEmailSuccess) {
                // 60 s countdown on the get-code button.
                presenter.dealSendCode(getCodeTv);
            }
        }));
    }

    private void verifyCode() {
        String email = emailEdt.getText().toString();
        String code = codeEdt.getText().toString();
        // The checks run in order: a valid e-mail, a non-empty code, then a code that has been
        // sent. Each failure shows one toast and sends no request.
        if (!presenter.emailValidation(mContext, email)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Utils.ToastUtil.show(mContext, mContext.getString(Utils.ResUtil.getResId(mContext, "string", "ald_code_not_null_and_try")));
            return;
        }
        if (!sendEmailSuccess) {
            Utils.ToastUtil.show(mContext, mContext.getString(Utils.ResUtil.getResId(mContext, "string", "ald_get_code")));
            return;
        }
        // Binding starts only after the server accepts the code. The verify step and the bind step
        // each open their own progress dialog.
        ApiClient.getInstance().apiVerifyCode(email, code, withProgress(object -> {
            if (object.optInt("code") != 0) {
                Utils.ToastUtil.show(mContext, object.optString("msg"));
                return;
            }
            bindEmail(email, code);
        }));
    }

    /**
     * The e-mail is the open id and the verified code the token.
     */
    private void bindEmail(String email, String code) {
        // Needs mSession to be loaded. A null session throws NullPointerException before any
        // request is made.
        ApiClient.getInstance().bindAccount(String.valueOf(AldUserInitData.getInstance().mSession.sessionId),
                LoginMode.getInstance().email, email, code, withProgress(object -> {
                    Utils.ToastUtil.show(mContext, object.optString("msg"));
                    if (object.optInt("code") == 0) {
                        FLogger.d("EmailBindFragment bound " + email);
                        backToMain();
                    }
                }));
    }

    /**
     * Receives the reply already parsed, so each call site deals only with the JSON object.
     */
    private interface ResponseHandler {
        void onResponse(JSONObject object);
    }

    /**
     * Shows a progress dialog until the reply comes; a reply that is not JSON (network failure)
     * is only logged.
     */
    private ApiCallBack withProgress(ResponseHandler handler) {
        // The dialog appears as soon as the callback is built, before the request goes out. It is
        // dismissed before the handler runs, whatever the reply.
        Dialog dialog = DialogHelper.showProgress(mContext, "", false);
        return result -> {
            dialog.dismiss();
            try {
                handler.onResponse(new JSONObject(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    }

    private void backToMain() {
        // Shared by a successful bind and by the back icon.
        mContext.rePlaceFragment(AccountBindMainFragment.newInstance());
    }
}
