/*
 * Turns callbacks from a channel SDK into calls on the game's AldGameManger.SDKCallback, going
 * through the game server where needed. After a successful channel login, it takes the open id and
 * token from the channel's JSON and picks a login type from the channel's platform number.
 * ApiClient.loginOnThird then exchanges them. The server reply is decrypted first when it carries
 * a "d" field, and it fills the shared AldUserData before the game is told. Init, logout, exit and
 * pay results are forwarded directly, and order creation goes to ApiClient.apiOrderCreate.
 */
package com.cybenia.common.distribute.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.IChannelCallback;
import com.cybenia.common.distribute.IOrderCreateDelay;
import com.cybenia.common.distribute.IPayNotifyBack;
import com.cybenia.common.module.advert.AdvertSdkObserverImpl;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCallbackImpl implements IChannelCallback, IOrderCreateDelay {


    public static String KEY_OPEN_ID = "open_id";
    public static String KEY_TOKEN = "third_token";


    Activity mActivity;
    IChannel mImpl;
    AldGameManger.SDKCallback mBack;
    AdvertSdkObserverImpl mAdvertImpl;

    public ChannelCallbackImpl(Activity activity, AldGameManger.SDKCallback back, IChannel impl, AdvertSdkObserverImpl advertImpl) {
        mActivity = activity;
        mImpl = impl;
        mBack = back;
        mAdvertImpl = advertImpl;
    }

    @Override
    public void onInitFinished(boolean isSucc) {
        mBack.onInitFinished(isSucc);
    }

    @Override
    public void onInit(String sdkName, HashMap<String, String> sdkInfo) {

    }

    @Override
    public void onLoginFinish(boolean isSucc, final JSONObject obj, final Handler handler) {

        if (!isSucc) {
            mBack.onLoginFinished(false, null);
            return;
        }

        // A missing key gives an empty string; a key holding JSON null gives the text "null" from
        // JSONObject.NULL.
        String openId = obj.has(KEY_OPEN_ID) ? obj.opt(KEY_OPEN_ID).toString() : "";

        String third_token = obj.has(KEY_TOKEN) ? obj.opt(KEY_TOKEN).toString() : "";


        // Platform numbers 12, 14 and 16 pass through as the login type; any other platform logs
        // in as type 0. For example, platform 14 gives type 14 and takes its token from
        // "tokenkey".
        int loginType = 0;

        if (mImpl.getPlatformNum() == 12) {
            loginType = 12;
        }

        if (mImpl.getPlatformNum() == 14) {
            // optString returns an empty string when "tokenkey" is absent, and that empty string
            // still replaces any third_token read above.
            third_token = obj.optString("tokenkey");
            loginType = 14;
        }

        if (mImpl.getPlatformNum() == 16) {
            loginType = 16;
        }


        // The reply arrives asynchronously in onFinish, so this method returns before the game is
        // told the outcome.
        ApiClient.getInstance().loginOnThird(loginType, openId, third_token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d("第三方登录：" + result);
                try {
                    JSONObject jObj = new JSONObject(result);
                    // optInt yields 0 when "code" is missing, so a reply without it is handled as
                    // success.
                    if (jObj.optInt("code") != 0) {
                        Utils.ToastUtil.show(mActivity, jObj.optString("msg"));
                        mBack.onLoginFinished(false, null);
                        return;
                    }
                    String data = jObj.optString("data");
                    // A missing "data" field becomes an empty string, which JSONObject rejects;
                    // that ends in the catch below as a failed login.
                    JSONObject dataObj = new JSONObject(data);
                    // 返回数据带 "d" 字段时为加密内容
                    if(!TextUtils.isEmpty(dataObj.optString("d"))) {
                        // decryptResponseResult is given the whole reply, not data, and reads the
                        // "d" and "ts" fields from its data object itself.
                        data = decryptResponseResult(result);
                    }
                    dataObj = new JSONObject(data);
                    // The shared user object is overwritten field by field; fields absent from the
                    // reply are set to empty strings.
                    AldUserData user = AldUserData.getInstance();
                    user.setSign(dataObj.optString("sign"));
                    user.setTimestamp(dataObj.optString("timestamp"));
                    user.setUserId(dataObj.optString("user_id"));
                    user.setUserName(dataObj.optString("user_name"));
                    user.setOpen_id(dataObj.optString("open_id"));
                    user.setChannel(mImpl.getPlatformName());
                    user.setExt(dataObj.optString("ext"));
                    //登录方式，0是第三方
                    user.setOpenType(0);
                    mBack.onLoginFinished(true, user);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mBack.onLoginFinished(false, null);
                }

            }
        });

    }

    @Override
    public void onLogout() {
        mBack.onLogout();
    }

    @Override
    public void onExit(boolean isExit) {
        mBack.onExit(isExit);
    }

    @Override
    public void getOrderId(final JSONObject productObj, final OrderInfo orderInfo, ApiCallBack payCallBack) {
        String payMethod = "paytype";

        String uid = "userid";

        // Creates the order from orderInfo with the fixed strings "userid" and "paytype"; the
        // server reply goes straight to payCallBack.
        ApiClient.getInstance().apiOrderCreate(uid, orderInfo, payMethod, payCallBack);
    }


    @Override
    public void noticeOrder(JSONObject dataObj) {
        if (dataObj == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }).start();

    }

    @Override
    public void noticeOrder(JSONObject dataObj, IPayNotifyBack callBack) {

    }

    @Override
    public void onPayFinish(boolean isSucc, OrderInfo orderInfo) {
        if (isSucc) {
            mBack.onPayFinished(true, orderInfo);
        } else {
            // A failed payment reports a null order, not the orderInfo passed in.
            mBack.onPayFinished(false, null);
        }
    }

    /**
     * 解密登录返回的数据
     * @param response
     * @return
     */
    public String decryptResponseResult(String response) throws JSONException {

        // getJSONObject throws if data is missing or not an object, and the JSONException reaches
        // the caller's catch in onLoginFinish.
        JSONObject data = new JSONObject(response).getJSONObject("data");
        String d = data.optString("d");
        String ts = data.optString("ts");
        String pwd = EncoderUtil.encodeByMD5(ts);
        // The key comes from the MD5 of ts appended to itself and passed through
        // StrUtil.getEvenStr, so the same ts always gives the same key.
        String key = StrUtil.getEvenStr(pwd+pwd);
        String result = Encryption.decrypt(d,key);
        FLogger.d("decrypt result: "+result);
        return result;
    }

}
