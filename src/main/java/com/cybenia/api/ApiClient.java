/*
 * Sends the SDK's init, account, email, payment and role requests to the account server and hands
 * back its answers. Each public call builds form fields with params. post then adds game_id,
 * channel_id and device_id from the assets config and the device, and postTo sends the request
 * through OkHttpUtils, passing the raw text, or "" on error, to the ApiCallBack. apiCheckStatus
 * goes further and parses and decrypts the reply into a ResultInfo. saveDataInDB turns decrypted
 * login data into the Session shared by AldUserInitData and AldTempData. baseUrl is static state
 * read again on every request.
 */
package com.cybenia.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the SDK account server. Every call is a form POST to baseUrl + "sdk/<name>" with the
 * arguments plus game_id, channel_id and device_id. The answer is {"code", "msg", "data"}, data
 * encrypted as {"d", "ts"} (see decryptResponseResult). onFinish runs on the main thread and gets
 * "" when the request fails.
 */
public class ApiClient {
    /**
     * Base of the SDK account server, ending in "/". When null, the config key SDK_API_URL.
     */
    public static String baseUrl;
    /**
     * The one instance, created lazily by getInstance and kept for the life of the process.
     */
    private static ApiClient apiClient;

    /**
     * apiSendEmail sends the constant name as the type field, so renaming a constant changes what
     * the server receives.
     */
    public enum SendEmailType {
        forgot_pwd, bind_email
    }

    private ApiClient() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ApiClient getInstance() {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    /**
     * True only when an active network exists and is connected; with no network
     * getActiveNetworkInfo gives null, and the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The app's versionCode, 0 when unknown.
     */
    public static int packageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.d("packageCode error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Builds a page link. user_id is the session's id, or empty when no session is held, and lang
     * falls back to "en" when the config has no LANGUAGE. The values are appended as they are.
     */
    public String getWebCustomerServiceUrl(Context context) {
        Session session = AldUserInitData.getInstance().mSession;
        return getBaseUrl() + "sdk/customer_service?user_id=" + (session == null ? "" : session.sessionId)
                + "&game_id=" + Utils.ConfigUtil.getGameId(context)
                + "&lang=" + Utils.ConfigUtil.readConfigFromFile(context, Utils.ConfigUtil.LANGUAGE, "en");
    }

    /**
     * Fetches the image on the calling thread; hands on a Bitmap, or null on failure.
     */
    public void getNetBitmap(String url, ObjCallBack callBack) {
        Bitmap bitmap = null;
        // execute() blocks the calling thread until the answer arrives, and try-with-resources
        // closes the response after decoding. A non-2xx status, an IO error or a malformed url
        // (IllegalArgumentException from the builder) leaves bitmap null, and decodeStream also
        // returns null for data it cannot decode.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                InputStream in = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException | IllegalArgumentException e) {
            FLogger.d("getNetBitmap error: " + e.getMessage());
        }
        // Reached on every path, so the callback fires exactly once, with null whenever no image
        // was decoded.
        callBack.onFinish(bitmap);
    }

    /**
     * The plain data of a whole response: data.d decrypted with the key made from data.ts, or
     * data itself when it holds no d.
     */
    public String decryptResponseResult(String result) throws JSONException {
        // getJSONObject throws when data is missing or is not an object, so callers must handle
        // JSONException. A reply whose data has no d comes back as that object's JSON text.
        JSONObject data = new JSONObject(result).getJSONObject("data");
        if (!data.has("d")) {
            return data.toString();
        }
        // The key is rebuilt from this reply's own ts, so d and ts must come from the same data
        // object.
        String pwd = EncoderUtil.encodeByMD5(data.optString("ts"));
        String key = StrUtil.getEvenStr(pwd + pwd);
        String decrypt = Encryption.decrypt(data.optString("d"), key);
        // The decrypted text is written to the debug log.
        FLogger.d("decrypt result: " + decrypt);
        return decrypt;
    }

    /**
     * Keeps the login data (decrypted) as the current session, persists it, and remembers an
     * account login (name and password given) in the saved account list.
     */
    public void saveDataInDB(int openType, String userName, String password, String dataJson) {
        // The application context must already be set on GameSdkImpl, because saveSession and
        // UserFileUtil both use it.
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        JSONObject data;
        try {
            // Unparseable data returns before anything is assigned, so the previous session stays
            // current.
            data = new JSONObject(dataJson);
        } catch (JSONException e) {
            FLogger.d("saveDataInDB error: " + e.getMessage());
            return;
        }
        Session session = new Session();
        // optInt gives 0 and optString gives "" for missing fields, so a partial reply still
        // produces a session.
        session.sessionId = data.optInt("user_id");
        // A null userName falls back to the server's user_name. password is kept as passed, null
        // included.
        session.userName = userName != null ? userName : data.optString("user_name");
        session.password = password;
        session.loginType = openType;
        session.timestamp = data.optString("timestamp");
        session.key = data.optString("key");
        session.sign = data.optString("sign");
        session.reg_time = data.optLong("reg_time");
        session.cpUserId = data.optString("cp_user_id");
        // The last login time comes from the local clock in milliseconds, not from the server.
        session.lastLoginTime = System.currentTimeMillis();

        // Both holders get the same Session object, so a later change to one of its fields shows
        // through both.
        AldUserInitData.getInstance().mSession = session;
        AldTempData.getInstance().user = session;
        AldUserInitData.getInstance().saveSession(context);
        // Only a login that has both a name and a password joins the saved account list; otherwise
        // only the session changes.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            Utils.UserFileUtil.getInstance(context).saveUser(new UserInfo(userName, password), context);
        }
    }

    public void apiInit(ApiCallBack callBack) {
        post("init", params(), callBack);
    }

    public void deviceActivate(ApiCallBack callBack) {
        post("device_activate", params(), callBack);
    }

    public void login(String userName, String password, ApiCallBack callBack) {
        // Name and password go as plain form fields. The reply's data is encrypted and must go
        // through decryptResponseResult before saveDataInDB.
        post("login", params("user_name", userName, "password", password), callBack);
    }

    public void register(String userName, String password, ApiCallBack callBack) {
        post("register", params("user_name", userName, "password", password), callBack);
    }

    /**
     * The guest is known by the device_id sent with every call.
     */
    public void guestLogin(String userName, String password, String ext, ApiCallBack callBack) {
        post("guest_login", params("user_name", userName, "password", password, "ext", ext), callBack);
    }

    public void loginOnThird(int type, String openId, String token, ApiCallBack callBack) {
        // type is sent as its decimal text.
        post("third_login", params("type", String.valueOf(type), "open_id", openId, "token", token), callBack);
    }

    public void bindsInfo(String userId, ApiCallBack callBack) {
        post("binds_info", params("user_id", userId), callBack);
    }

    public void bindAccount(String userId, int mode, String openId, String token, ApiCallBack callBack) {
        post("bind_account", params("user_id", userId,
                "mode", String.valueOf(mode),
                "open_id", openId,
                "token", token),
                callBack);
    }

    /**
     * The numbers go as decimal text. sign is sent unchanged; it is not computed here.
     */
    public void apiDeleteLoginUser(String userName, int userId, int loginType, int timestamp, String sign, ApiCallBack callBack) {
        post("delete_user", params("user_name", userName,
                "user_id", String.valueOf(userId),
                "login_type", String.valueOf(loginType),
                "timestamp", String.valueOf(timestamp),
                "sign", sign),
                callBack);
    }

    /**
     * Answers in Naver's profile shape: code, message ("success") and response {id, nickname...}.
     */
    public void getNaverUserId(String accessToken, ApiCallBack callBack) {
        post("naver_user", params("access_token", accessToken), callBack);
    }

    public void apiSendEmail(String email, SendEmailType type, String extra, ApiCallBack callBack) {
        // type.name() sends the constant's name, e.g. "forgot_pwd", and a null extra becomes "".
        post("send_email", params("email", email, "type", type.name(), "extra", extra), callBack);
    }

    public void apiVerifyCode(String email, String code, ApiCallBack callBack) {
        post("verify_code", params("email", email, "code", code), callBack);
    }

    /**
     * Both password fields are sent as given; nothing here compares them.
     */
    public void apiForgetPasswordUpdate(String email, String password, String passwordAgain, String code, ApiCallBack callBack) {
        post("forget_password", params("email", email,
                "password", password,
                "password_again", passwordAgain,
                "code", code),
                callBack);
    }

    /**
     * data: order_id, channel_product_id, amount_pay, ext, cut_pay. code 10001: paid with
     * platform coins.
     */
    public void apiOrderCreate(String userId, OrderInfo orderInfo, String payType, ApiCallBack callBack) {
        // Each OrderInfo field is sent as given: params turns nulls into "", and amount goes as
        // String.valueOf of its value.
        post("order_create", params("user_id", userId,
                "pay_type", payType,
                "server_id", orderInfo.getServerId(),
                "server_name", orderInfo.getServerName(),
                "role_id", orderInfo.getRoleId(),
                "role_name", orderInfo.getRoleName(),
                "role_level", orderInfo.getRoleLevel(),
                "uid", orderInfo.getUid(),
                "product_id", orderInfo.getProducId(),
                "product_name", orderInfo.getProductName(),
                "product_desc", orderInfo.getProductDesc(),
                "cp_order_id", orderInfo.getCpOrderId(),
                "amount", String.valueOf(orderInfo.getAmount()),
                "callback_url", orderInfo.getCallbackURL(),
                "callback_info", orderInfo.getCallbackInfo()),
                callBack);
    }

    /**
     * ResultInfo.data is the plain data {amount_usd, amount_real, currency, status}; a failed
     * request gives code -1.
     */
    public void apiCheckStatus(String orderId, final ApiResultCallBack callBack) {
        // Adapts the raw text into a ResultInfo before the caller sees it.
        post("order_status", params("order_id", orderId), new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                ResultInfo resultInfo = new ResultInfo();
                try {
                    // The "" of a failed request is not valid JSON, so it lands in the catch with
                    // code -1.
                    JSONObject jsonObject = new JSONObject(result);
                    resultInfo.code = jsonObject.optInt("code");
                    resultInfo.msg = jsonObject.optString("msg");
                    // Data is decrypted only for code 0. Other codes leave data null and carry the
                    // server's msg.
                    if (resultInfo.code == 0) {
                        // When data is missing, decryptResponseResult throws, and the code read
                        // above is replaced by -1 with the parse message.
                        resultInfo.data = decryptResponseResult(result);
                    }
                } catch (JSONException e) {
                    resultInfo.code = -1;
                    resultInfo.msg = e.getMessage();
                }
                callBack.onFinish(resultInfo);
            }
        });
    }

    /**
     * Posts a saved notify again: the fields of mapInfoJson (a JSON object) to notifyUrl.
     */
    public void apiPayNotify(String notifyUrl, String mapInfoJson, ApiCallBack callBack) {
        // optString turns each value into text, so numbers and booleans in mapInfoJson are sent as
        // their string form.
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject mapInfo = new JSONObject(mapInfoJson);
            Iterator<String> keys = mapInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, mapInfo.optString(key));
            }
        } catch (JSONException e) {
            // When the JSON cannot be parsed, the request still goes out, with no fields.
            FLogger.d("apiPayNotify map error: " + e.getMessage());
        }
        // Goes through postTo rather than post, so the target is the full notifyUrl and no
        // game_id, channel_id or device_id is added.
        postTo(notifyUrl, params, callBack);
    }

    public void apiPayNotify(String pid, String timestamp, String payType, ApiCallBack callBack) {
        // Same name as the overload above, but this one posts to the SDK server's pay_notify
        // endpoint with the common fields.
        post("pay_notify", params("pid", pid, "timestamp", timestamp, "pay_type", payType), callBack);
    }

    public void apiGooglePayNotify(String orderId, String packageName, String productId, String purchaseToken,
                                   String googleClientId, String currency, ApiCallBack callBack) {
        post("google_pay_notify", params("order_id", orderId,
                "package_name", packageName,
                "product_id", productId,
                "purchase_token", purchaseToken,
                "google_client_id", googleClientId,
                "currency", currency),
                callBack);
    }

    public void apiReportWX(String src, String action, String data, String status, ApiCallBack callBack) {
        post("report", params("src", src, "action", action, "data", data, "status", status), callBack);
    }

    public void apiHuaweiPay(String orderId, String payId, String purchaseData, String signature, ApiCallBack callBack) {
        post("huawei_pay", params("order_id", orderId,
                "pay_id", payId,
                "purchase_data", purchaseData,
                "signature", signature),
                callBack);
    }

    public void apiMyCardPayNotify(String orderId, String orderNo, ApiCallBack callBack) {
        post("mycard_pay", params("order_id", orderId, "order_no", orderNo), callBack);
    }

    public void apiQooPay(String receipt, String productIds, String orderId, ApiCallBack callBack) {
        post("qoo_pay", params("receipt", receipt, "product_ids", productIds, "order_id", orderId), callBack);
    }

    public void apiPaypalPay(String payId, String paypalOrderId, ApiCallBack callBack) {
        post("paypal_pay", params("pay_id", payId, "paypal_order_id", paypalOrderId), callBack);
    }

    public void apiLandiePay(String orderId, String productIds, ApiCallBack callBack) {
        post("landie_pay", params("order_id", orderId, "product_ids", productIds), callBack);
    }

    /**
     * The three role reports share roleReport and differ only in the endpoint name.
     */
    public void apiRoleCreate(String userId, RoleData roleData) {
        roleReport("role_create", userId, roleData);
    }

    public void apiRoleLogin(String userId, RoleData roleData) {
        roleReport("role_login", userId, roleData);
    }

    public void apiRoleLevel(String userId, RoleData roleData) {
        roleReport("role_level", userId, roleData);
    }

    /**
     * The answer is only logged, so a failed report ("") is neither retried nor passed to the
     * caller. name is final because the anonymous callback reads it.
     */
    private void roleReport(final String name, String userId, RoleData roleData) {
        post(name, params("user_id", userId,
                "role_id", roleData.getRoleId(),
                "uid", roleData.getUid(),
                "role_name", roleData.getRoleName(),
                "role_level", roleData.getRoleLevel(),
                "server_id", roleData.getServerId(),
                "server_name", roleData.getServerName(),
                "balance", roleData.getBalance(),
                "vip_level", roleData.getVipLevel()),
                new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d(name + " result: " + result);
                    }
                });
    }

    /**
     * Form params from name, value pairs; a null value goes out as "".
     */
    private static Map<String, String> params(String... namesAndValues) {
        // Entries are read as name, value pairs, so the array must have even length; with an odd
        // count namesAndValues[i + 1] throws ArrayIndexOutOfBoundsException. A repeated name keeps
        // its last value. Example: params("a", null, "b", "x") gives {a="", b="x"}.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return params;
    }

    /**
     * A set baseUrl wins. Otherwise the config is read on each call and gives "" when the key is
     * missing, so the URL becomes just "sdk/<name>".
     */
    private String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        return Utils.ConfigUtil.readConfigFromFile(GameSdkImpl.getInstance().mApplicationContext, "SDK_API_URL", "");
    }

    /**
     * The map is changed in place. The three common fields are put last, so they replace any field
     * of the same name that a caller passed.
     */
    private void post(String name, Map<String, String> params, ApiCallBack callBack) {
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        params.put("game_id", Utils.ConfigUtil.getGameId(context));
        params.put("channel_id", Utils.ConfigUtil.getChannelId(context));
        params.put("device_id", DeviceUtils.getCustomerId(context));
        postTo(getBaseUrl() + "sdk/" + name, params, callBack);
    }

    /**
     * The url and every field are logged before sending. OkHttpUtils runs the request
     * asynchronously, and exactly one of onError or onResponse becomes the single onFinish call.
     */
    private void postTo(final String url, Map<String, String> params, final ApiCallBack callBack) {
        FLogger.d("api request " + url + " " + params);
        OkHttpUtils.post().url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        FLogger.d("api error " + url + " " + e.getMessage());
                        // Failure is reported as "", which callers must treat as no answer;
                        // parsing it as JSON throws.
                        callBack.onFinish("");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        FLogger.d("api response " + url + " " + response);
                        callBack.onFinish(response);
                    }
                });
    }
}
