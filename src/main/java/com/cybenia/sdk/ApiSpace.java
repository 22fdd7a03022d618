/*
 * Sends the init request through ApiClient, parses the JSON reply and publishes the outcome on
 * this singleton. initResult is rebuilt on every reply, while initResultInfo is set only after a
 * success. isInit is set next, and the caller's IBack runs last.
 */
package com.cybenia.sdk;

import android.app.Activity;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.model.InitResult;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginNotice;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.user.AldUserInitData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init data from the SDK account server: the page URLs and login notice (initResult, shared with
 * AldUserInitData) and the server switches (initResultInfo, the InitResultInfo singleton; null
 * until init succeeds).
 */
public class ApiSpace {
    private static ApiSpace apiSpace;

    /**
     * Becomes true after the first reply is handled, successful or not; nothing here resets it.
     */
    public boolean isInit;
    /**
     * Replaced on every reply. After a failure it is built from an empty object, so every URL is
     * empty and loginNotice is left unset.
     */
    public InitResult initResult;
    /**
     * After the first success this points at the InitResultInfo singleton. A later failed reply
     * leaves the previous value in place.
     */
    public InitResultInfo initResultInfo;

    private ApiSpace() {
    }

    public static synchronized ApiSpace getInstance() {
        if (apiSpace == null) {
            apiSpace = new ApiSpace();
        }
        return apiSpace;
    }

    /**
     * Fetches the init data, then sets isInit and calls back, also when the request fails (the
     * URLs are then empty and the switches keep their defaults).
     */
    public void getInitData(Activity activity, final IBack back) {
        ApiClient.getInstance().apiInit(new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d("init data: " + result);
                // Starting from an empty object means a non-zero code or broken JSON still
                // produces an InitResult, just with empty URLs.
                JSONObject data = new JSONObject();
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when code is missing or not numeric, so a body with no code
                    // field counts as success.
                    if (jsonObject.optInt("code") == 0) {
                        // The fields come from the decrypted payload, not from the outer envelope.
                        // If that payload is not valid JSON, the catch leaves data empty and
                        // success false.
                        data = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                        success = true;
                    } else {
                        FLogger.d("init failed: " + jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    FLogger.d("init error: " + e.getMessage());
                }
                // Both objects share the same InitResult, and it is stored before the callback
                // runs, so code started from back sees the new URLs.
                initResult = parseInitResult(data);
                AldUserInitData.getInstance().initResult = initResult;
                if (success) {
                    initResultInfo = parseInitResultInfo(data);
                }
                // Both results are stored before isInit flips and before back runs, so the
                // callback can read them at once.
                isInit = true;
                back.callBack();
            }
        });
    }

    private InitResult parseInitResult(JSONObject data) {
        InitResult result = new InitResult();
        // optString gives an empty string for a missing key, so these setters never receive null.
        result.setHelpUrl(data.optString("help_url"));
        result.setAgreementUrl(data.optString("agreement_url"));
        result.setSecretUrl(data.optString("secret_url"));
        // With no login_notice object in the data, the notice stays unset instead of becoming an
        // empty notice.
        JSONObject notice = data.optJSONObject("login_notice");
        if (notice != null) {
            LoginNotice loginNotice = new LoginNotice();
            loginNotice.setTitle(notice.optString("title"));
            loginNotice.setContent(notice.optString("content"));
            result.setLoginNotice(loginNotice);
        }
        return result;
    }

    private InitResultInfo parseInitResultInfo(JSONObject data) {
        // Fills the shared singleton in place, so every holder of InitResultInfo sees the new
        // values.
        InitResultInfo info = InitResultInfo.getInstance();
        info.webPay = data.optString("web_pay");
        info.shareTitle = data.optString("share_title");
        info.shareImage = data.optString("share_image");
        info.shareInvitation = data.optString("share_invitation");
        info.shareUrl = data.optString("share_url");
        info.shareFansUrl = data.optString("share_fans_url");
        // A switch is true only when the server sends exactly 1; 0, 2 or a missing key all give
        // false.
        info.silentLogin = data.optInt("silent_login") == 1;
        info.showFloatView = data.optInt("show_float_view") == 1;
        info.showFloatKFView = data.optInt("show_float_kf_view") == 1;
        // report_type falls back to "0" when absent, while the other strings here fall back to
        // empty.
        info.reportType = data.optString("report_type", "0");
        info.logDebug = data.optInt("log_debug") == 1;
        return info;
    }
}
