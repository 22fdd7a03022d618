/*
 * Shows the account-binding screen inside AccountBindActivity, letting the current session link
 * email or third-party logins once the privacy checkbox is ticked. While the views are built, it
 * asks the server which modes are already bound and disables those buttons with a suffix label. A
 * third-party bind first asks the provider SDK whether it is signed in and otherwise runs its
 * login. It then sends the returned mode, open id and token to the server and refreshes the bound
 * state. mCurrentThirdSDK and mCurrentCallBack hold the active provider and callback so
 * onActivityResult can pass sign-in results back.
 */
package com.cybenia.user.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindMainFragment extends Fragment {
    /**
     * Set in onAttach by casting the host activity, so the cast fails unless the host is an
     * AccountBindActivity; onCreateView and all click handlers use it.
     */
    private AccountBindActivity mContext;
    /**
     * mCurrentThirdSDK is set by doThirdBind and mCurrentCallBack only when isLogged reports no
     * usable login; onActivityResult forwards nothing while either is null.
     */
    protected IThirdUser mCurrentThirdSDK;
    protected IResultInfoCallBack mCurrentCallBack;
    private TextView privacyPolicyTxt, googleTxt, emailTxt, huaweiTxt, facebookTxt;
    private LinearLayout bindLayout, googleBt, huaweiBt, emailBt, guestBt, facebookBt;

    private CheckBox checkbox;
    private ImageView huaweiIconIv;
    private int RC_SIGN_IN = 9995349;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = (AccountBindActivity) getActivity();
    }

    public static AccountBindMainFragment newInstance() {
        AccountBindMainFragment fragment = new AccountBindMainFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through Utils.ResUtil, like every view id here; initView
        // must run before onclick because it fills the fields that onclick sets listeners on.
        View root = layoutInflater.inflate(Utils.ResUtil.getResId(mContext, "layout", "ald_bind_account"), null, false);
        initView(root, mContext);
        // The shared provider object from AldUserSDK receives the root view, the privacy checkbox
        // and the value 3; results it reports through this callback are ignored.
        IThirdUser thirdUser = AldUserSDK.getInstance().mThird;
        thirdUser.initThirdView(mContext, root, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo info) {

            }
        }, checkbox, 3);

        onclick(mContext);
        return root;
    }

    private void initView(View view, Context context) {
        privacyPolicyTxt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_bind_privacy_policy"));
        checkbox = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_bind_check"));
        googleTxt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_google_bind_txt"));
        emailTxt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_email_bind_txt"));
        facebookTxt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_facebook_bind_txt"));
        huaweiTxt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_336_bind_txt"));

        emailBt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_email_bind"));
        googleBt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_google_bind"));
        facebookBt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_facebook_bind"));
        guestBt = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_bind_guest_mode"));
        bindLayout = view.findViewById(Utils.ResUtil.getResId(context, "id", "ald_user_bind_layout"));

        // Starts the server query for bound modes as soon as the views are found, so the text and
        // button fields must already be assigned when its response arrives.
        getBindsInfo(mContext, String.valueOf(AldUserInitData.getInstance().mSession.sessionId));
    }

    /**
     * Reveals the provider button whose id name is tag and records thirdSDK as the current
     * provider before any click, so onActivityResult can reach it.
     */
    private void doThirdBind(View view, Context context, View bindBt, IThirdUser thirdSDK, String tag) {
        mCurrentThirdSDK = thirdSDK;
        View thirdView = view.findViewById(Utils.ResUtil.getResId(context, "id", tag));
        thirdView.setVisibility(View.VISIBLE);
        thirdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the privacy box ticked, a toast joins the two string resources and the
                // click goes no further.
                if (!checkbox.isChecked()) {
                    String msg = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check")) +
                            context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(context.getApplicationContext(), msg);
                    return;
                }
                thirdSDK.isLogged(mContext, new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo info) {
                        // If the provider is already signed in, thirdLoginBind sends the bind at
                        // once. Otherwise a login starts, and its callback is stored in
                        // mCurrentCallBack so results that arrive through onActivityResult reach
                        // it. A second failure toasts the provider's message.
                        if (!thirdLoginBind(info)) {
                            mCurrentCallBack = new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo info) {
                                    if (!thirdLoginBind(info)) {
                                        Utils.ToastUtil.show(mContext, info.msg);
                                    }
                                }
                            };
                            thirdSDK.login(mContext, mCurrentCallBack);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any result with code 0 counts as handled and returns true. Its data is read as JSON with
     * mode, open_id and token, and mode goes through Integer.parseInt, so it must be an integer
     * string. Other codes return false so the caller falls back to login or a toast.
     */
    private boolean thirdLoginBind(ResultInfo info) {
        if (info.code == 0) {
            try {
                JSONObject object = new JSONObject(info.data);
                String mode = object.optString("mode");
                String personId = object.optString("open_id");
                String token = object.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + personId);
                bindThirdAccount(Integer.parseInt(mode), personId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * These three buttons do not go through doThirdBind, and only the email one checks the privacy
     * box.
     */
    private void onclick(Activity context) {
        //email绑定
        emailBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkbox.isChecked()) {
                    String msg = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check")) +
                            context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(context.getApplicationContext(), msg);
                } else {
                    mContext.rePlaceFragment(EmailBindFragment.newInstance());
                }
            }
        });

        //游客
        guestBt.setOnClickListener(v -> mContext.finish());

        //隐私政策
        privacyPolicyTxt.setOnClickListener(view -> startActivity(new Intent(context, PrivacyPolicyActivity.class)));
    }

    /**
     * 第三方账号绑定
     *
     * @param mode     模式
     * @param personId id
     * @param token    token
     */
    private void bindThirdAccount(int mode, String personId, String token) {
        // A non-cancelable progress dialog covers the request; it is dismissed in the callback
        // before parsing, so it closes even when the response is not valid JSON.
        Dialog dialog = DialogHelper.showProgress(mContext, "", false);
        ApiClient.getInstance().bindAccount(String.valueOf(AldUserInitData.getInstance().mSession.sessionId), mode, personId, token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    // The server's msg is toasted on the UI thread whatever the code; only code 0
                    // queries the bound modes again, so the newly bound button gets disabled.
                    mContext.runOnUiThread(() -> Utils.ToastUtil.show(mContext, object.optString("msg")));
                    if (code == 0) {
                        getBindsInfo(mContext, String.valueOf(AldUserInitData.getInstance().mSession.sessionId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound modes are found by searching the JSON text of bind_arr for each mode value written as
     * a string.
     */
    private void getBindsInfo(Activity context, String sessionId) {
        Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClient.getInstance().bindsInfo(sessionId, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") != 0) {
                        context.runOnUiThread(() -> Utils.ToastUtil.show(context, object.optString("msg")));
                        return;
                    }
                    // The bind list comes from the decrypted payload, not the outer response; a
                    // missing bind_arr throws a JSONException, which is caught below.
                    String resultStr = ApiClient.getInstance().decryptResponseResult(result);
                    JSONObject decrypted = new JSONObject(resultStr);
                    String bindArr = decrypted.getJSONArray("bind_arr").toString();
                    //谷歌绑定
                    if (bindArr.contains(String.valueOf(LoginMode.getInstance().google))) {
                        googleTxt.setText(googleTxt.getText() + "（" + getString(Utils.ResUtil.getResId(
                                context, "string", "lp_bind_google")) + "）");
                        googleBt.setEnabled(false);
                    } if (bindArr.contains(String.valueOf(LoginMode.getInstance().faceBook))) {
                        facebookBt.setEnabled(false);
                        facebookTxt.setText(facebookTxt.getText() + "（" + getString(Utils.ResUtil.getResId(
                                context, "string", "lp_bind_facebook")) + "）");
                    } if (bindArr.contains(String.valueOf(LoginMode.getInstance().email))) {
                        emailBt.setEnabled(false);
                        emailTxt.setText(emailTxt.getText() + "（" + getString(Utils.ResUtil.getResId(
                                context, "string", "lp_bind")) + "）");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sign-in flows that return through an activity result go to the stored provider with the
     * stored callback, which then calls thirdLoginBind; before any login has started, nothing is
     * forwarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentThirdSDK != null && mCurrentCallBack != null) {
            mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data, mCurrentCallBack);
        }
    }
}
