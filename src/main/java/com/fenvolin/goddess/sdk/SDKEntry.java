/*
 * Acts as the single entry point a game calls for startup, login, payment, role reporting, sharing
 * and lifecycle forwarding, and hands channel-specific work to SDKAdapter. The public initSDK must
 * run first: it builds the server endpoint URLs, loads settings and asks the adapter to
 * initialise, reporting back through the game's InitCallback. Login passes the channel's result
 * map to verifyToken, which posts it to the server and sets the shared isLogined flag. pay and
 * uploadUserInfo refuse to proceed until that flag is true. Payment takes two steps: initPay posts
 * signed order data to get a server order, then payInitSuccess merges the game's map into the
 * reply and hands it to the adapter, with results returned through callbacks registered in
 * CallbackUtil.
 */
package com.fenvolin.goddess.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.fenvolin.goddess.callback.ChannelExitGameCallback;
import com.fenvolin.goddess.callback.ChannelFbShareLinkCallback;
import com.fenvolin.goddess.callback.ChannelInitCallback;
import com.fenvolin.goddess.callback.ChannelLoginCallback;
import com.fenvolin.goddess.callback.ChannelLogoutCallback;
import com.fenvolin.goddess.callback.ChannelPayCallback;
import com.fenvolin.goddess.callback.ExitCallback;
import com.fenvolin.goddess.callback.FbShareLinkCallback;
import com.fenvolin.goddess.callback.InitCallback;
import com.fenvolin.goddess.callback.LoginCallback;
import com.fenvolin.goddess.callback.LogoutCallback;
import com.fenvolin.goddess.callback.PayCallback;
import com.fenvolin.goddess.login.LoginMethod;
import com.fenvolin.goddess.login.LoginResult;
import com.fenvolin.goddess.sdk.constant.CallbackUtil;
import com.fenvolin.goddess.sdk.constant.Constant;
import com.fenvolin.goddess.sdk.constant.UploadType;
import com.fenvolin.goddess.sdk.util.PreferencesUtils;
import com.fenvolin.goddess.sdk.util.SDKSettings;
import com.fenvolin.goddess.sdk.util.SHLog;
import com.fenvolin.goddess.sdk.util.SHToast;
import com.fenvolin.goddess.sdk.util.UploadUtils;
import com.fenvolin.goddess.sdk.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Description: SDK API provided for cp.
 *
 */
public class SDKEntry {

    /**
     * Endpoint URLs stay null until initSDK fills them from Constant.BaseUrl, and initLogic may
     * rebuild them from the center-test base, so initSDK must run before any login, pay or upload
     * request.
     */
    private String initUrl;//初始化
    private String basePayInitUrl;//支付预下单
    private String basePayUrl;//支付
    private String roleInfoUrl;//角色信息上传
    private String roleLoginFeedbackUrl;
    private String verifyTokenUrl;
    private InitCallback callback;
    public LoginMethod loginMethod;
    /**
     * Static and set only by the constructor, so it holds the Activity passed to the getInstance
     * call that created the instance; later getInstance arguments never replace it. UI-thread
     * hops, toasts and adapter setup all go through it.
     */
    private static Activity sActivity;
    /**
     * Becomes true only when verifyToken gets ret "0". It is cleared on any verify failure, on
     * adapter logout success and by setSwitchAccountListener, and pay and uploadUserInfo check it
     * on the UI thread before doing anything.
     */
    public boolean isLogined = false;
    private String uid;
    private String role_id;
    private String role_level;
    private FbShareLinkCallback mFbShareLinkCallback;
    public static ArrayList<String> payList = new ArrayList<>();
    public static ArrayList<PayCallback> payCallBackList = new ArrayList<>();
    private static ArrayList<String> payListInDatabase = new ArrayList<>();
    /**
     * The next four fields keep the values of the most recent payment: initPay fills orderNo,
     * pay_money and productId from the game's map, and payInitSuccess fills sdkOrderNo from the
     * server's order_num.
     */
    private String orderNo;
    private String sdkOrderNo;
    private String pay_money;
    private String productId;

    private static SDKEntry sdkInstance;//单例模式

    private Thread chargeThread;
    private String TAG = "deepseasdk";
    /**
     * Set to true by a successful adapter logout; nothing in this class sets it back to false.
     */
    private boolean isStop = false;

    private int count = 0;
    private static final int GOOGLPLAYPAY = 1;
    private static final String ERRSTRING = "googleplay init failed";
    private boolean mGpInitted;

    /**
     * Private so that getInstance is the only way to build the object and to bind sActivity.
     */
    private SDKEntry(Activity activity) {
        sActivity = activity;
    }

    public InitCallback getCallback() {
        return callback;
    }

    public void setCallback(InitCallback callback) {
        this.callback = callback;
    }

    /**
     * The first call creates the instance and binds sActivity to its argument, and every later
     * call returns that same instance whatever activity it is given. The method is synchronized so
     * two threads racing on the first call cannot build two instances.
     */
    public static synchronized SDKEntry getInstance(Activity context) {
        if (sdkInstance != null) {
            return sdkInstance;
        }
        SHLog.e("initialization is failed or called before init.");

        sdkInstance = new SDKEntry(context);
        return sdkInstance;
    }

    public static Activity getSDKActivity(){
        return sActivity;
    }

    /**
     * Steps run in a fixed order: the debug flag comes from the TDebug check, URLs are built from
     * the current Constant.BaseUrl, and only then does initSdk load settings and possibly switch
     * to the center-test base, which overwrites these URLs again.
     */
    public void initSDK(final Activity activity, final boolean isLandscape, InitCallback callback) {
        SDKSettings.isDebug = isDebugDirExist();

        initUrl = Constant.BaseUrl + "api/login_ini.php";
        roleInfoUrl = Constant.BaseUrl + "api/role_login.php";
        basePayUrl = Constant.BaseUrl + "api/pay.php?";
        basePayInitUrl = Constant.BaseUrl + "api/pay_ini.php";
        roleLoginFeedbackUrl = Constant.BaseUrl + "api/role_login_feedback.php?";
        // With getChannel returning "qianxi", this becomes Constant.BaseUrl followed by
        // "api/qianxi/login.php".
        verifyTokenUrl = Constant.BaseUrl + "api/" + getChannel() + "/login.php";

        setCallback(callback);

        SDKSettings.isLandscape = isLandscape;

        initSdk(activity, callback);
    }

    public void logout() {
        SDKAdapter.getInstance().logout();
    }

    /**
     * These input and menu hooks always return false, telling the host activity that the SDK
     * consumed nothing and its own handling should go on.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
	
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The callback is stored in CallbackUtil before anything else, because verifyToken's network
     * callbacks read it from there later. The cast means context must be an Activity, or a
     * ClassCastException is thrown before the adapter is reached.
     */
    public void login(final Context context, final LoginCallback callback) {
        CallbackUtil.setLoginCallback(callback);
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	SDKAdapter.getInstance().login(new ChannelLoginCallback() {
					
					@Override
					public void onSuccess(final Map<String, String> result) {
						// The channel result may arrive off the main thread, so the verify request
						// is started from sActivity's UI thread, not the context passed to login.
						sActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								verifyToken(result);							
							}
						});
					}
					
					@Override
					public void onFail(int error_code, String msg) {
						// Adapter failures skip server verification, report only the message
						// through onLoginError, drop error_code and leave isLogined unchanged.
						CallbackUtil.getLoginCallback().onLoginError(msg);
					}
				});               	
            }
        });
    }
    
    public void launchReviewFlow(Activity activity){
  		SDKAdapter.getInstance().launchReviewFlow(activity);
  	}
    
    /**
     * When not logged in, the toast is the only feedback: the PayCallback is neither stored nor
     * called. Otherwise the callback is registered before initPay so its asynchronous results can
     * find it.
     */
    public void pay(final HashMap<String, Object> map, final PayCallback callback, final Context context) {
        SHLog.i("sdk pay start");

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(!isLogined){
                    SHToast.show(context, "Login First");
                    return;
                }

                CallbackUtil.setCallback(callback);

                initPay(map);
            }
        });
    }

    public void initPayments(String[] inAppProductIds, String[] subsProductIds){

    }

    public void onBackPressed() {

    }

    /**
     * Only clears the login flag; pay and uploadUserInfo then refuse until the next successful
     * verifyToken sets it again.
     */
    public void setSwitchAccountListener() {
        SDKEntry.getInstance(sActivity).isLogined = false;
    }

    public void sdkOnCreate(Activity activity, Bundle savedInstanceState) {
        SDKAdapter.getInstance().onCreate(activity,savedInstanceState);
    }
    
    public void sdkOnConfigurationChanged(Configuration newConfig) {
    }
	
    /**
     * Logs the pause and forwards it to the adapter; the other lifecycle methods below forward in
     * the same way, and the ones with empty bodies do nothing.
     */
    public void sdkOnPause(Activity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jo = new JSONObject();
        try {
            jo.put("sdkOnPause", "1");
            jo.put("timeStamp", currentTimeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SHLog.i("sdk OnPause");

        SDKAdapter.getInstance().onPause(activity);
    }
    
    public void openLinkOnBrowser(String url){
    	SDKAdapter.getInstance().openLinkOnBrowser(url);
    }

    public void inappreview(){
        SDKAdapter.getInstance().inappreview();
    }

    public void sdkOnStart(Activity activity) {
        SDKAdapter.getInstance().onStart(activity);
    }
    
    public void sdkOnStop(Activity activity) {
        SDKAdapter.getInstance().onStop(activity);
    }
    
    public void sdkOnRestart(Activity activity) {
        SDKAdapter.getInstance().onRestart(activity);
    }

    public void sdkOnSaveInstanceState(Bundle outState){
    }
    
    public void sdkOnRestoreInstanceState(Bundle savedInstanceState){
    }
    
    public void sdkOnWindowFocusChanged(boolean hasFocus, Activity activity) {
        SDKAdapter.getInstance().onWindowFocusChanged(hasFocus, activity);
    }
    
    public void sdkOnAttachedToWindow() {
        SDKAdapter.getInstance().onAttachedToWindow();
    }
    
    public void sdkOnDetachedFromWindow() {
        SDKAdapter.getInstance().onDetachedFromWindow();
    }

    public void sdkOnResume(Activity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jo = new JSONObject();
        try {
            jo.put("sdkOnResume", "1");
            jo.put("timeStamp", currentTimeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SHLog.i("sdk OnResume");

        SDKAdapter.getInstance().onResume(activity);
    }

    public void sdkOnNewIntent(Intent intent){
        SDKAdapter.getInstance().onNewIntent(intent);
    }
    
    public void sdkOnUserLeaveHint(Activity activity) {
    }
    
    public void sdkOnDestroy(Activity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jo = new JSONObject();
        try {
            jo.put("sdkOnDestroy", "1");
            jo.put("timeStamp", currentTimeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SHLog.i("sdk OnDestroy");
        SHLog.e("FloatWindosService is destroyed");

        SDKAdapter.getInstance().onDestroy(activity);
    }

    // Activity requestPermision回调(当requestPermision时需要重写此方法)
    public void sdkOnRequestPermissionsResult(int requestCode,String[] permisson,int[] result) {
        SDKAdapter.getInstance().onRequestPermissionsResult(requestCode,permisson,result);
    }
    
    /**
     * Forwards the result to the adapter without the activity argument, so the adapter sees only
     * the codes and the Intent.
     */
    public void sdkOnActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jo = new JSONObject();
        try {
            jo.put("handleResult", "1");
            jo.put("timeStamp", currentTimeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SHLog.i("sdk handleResult");
        
        SDKAdapter.getInstance().onActivityResult(requestCode, resultCode, data);
        
    }

    /**
     * Any exception thrown here or in initLogic is caught, logged and toasted, and then the game's
     * InitCallback is never called. The adapter is given sActivity, not the context argument.
     */
    private void initSdk(Context context, InitCallback callback) {
        try {
            SDKSettings.initSetting(context, new SDKSettings.InitSettingListener() {
                @Override
                public void initSuccess() {
                    // Runs only when settings initialise successfully, so the event uploads in
                    // uploadUserInfo depend on this listener having fired.
                    UploadUtils.init(sActivity);
                }
            });
            SDKAdapter.getInstance().setActivity(sActivity);
            PreferencesUtils.getString(context, "username");
            // On a fresh install the stored flag is missing, so the default true is read and false
            // is written back; every later launch then reads false.
            SDKSettings.isFirstRun = PreferencesUtils.getBoolean(context, "isFirstRun", true);
            if (SDKSettings.isFirstRun) {
                PreferencesUtils.putBoolean(context, "isFirstRun", false);
            }

            initLogic(context, callback);

        } catch (Exception e) {
            SHLog.e("Constant.INIT_FAILED : " + e.toString());

            SHToast.show(context, "Initialization Failure");
        }

    }

    /**
     * Switching to center test reassigns the global Constant.BaseUrl and rebuilds the five request
     * URLs from the test base before the adapter init starts.
     */
    private void initLogic(Context context, final InitCallback callback) {

        SHLog.i("sdk init start, is it center test : " + SDKSettings.isCenterTest);

        if (SDKSettings.isDebug) {
            String str = "当前开发环境\n正式环境请关闭调试信息\n在初始化中将isDebug设置为false";
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            Log.e("SHLog", str);
        }
        if (SDKSettings.isCenterTest) {
            Constant.BaseUrl = Constant.BaseUrl_CENTER_TEST;
            roleInfoUrl = Constant.BaseUrl_CENTER_TEST + "api/role_login.php";
            basePayUrl = Constant.BaseUrl_CENTER_TEST + "api/pay.php?";
            basePayInitUrl = Constant.BaseUrl_CENTER_TEST + "api/pay_ini.php";
            roleLoginFeedbackUrl = Constant.BaseUrl_CENTER_TEST + "api/role_login_feedback.php?";
            verifyTokenUrl = Constant.BaseUrl_CENTER_TEST + "api/" + getChannel() + "/login.php";
        }

        // Calls the private one-argument overload, not the public three-argument initSDK, so there
        // is no recursion.
        initSDK(callback);
    }

    public void userCenter() {

    	SDKAdapter.getInstance().userCenter();

    }

    /**
     * Translates the adapter's result into InitCallback: success always reports code 0 with
     * "success", and failure passes the adapter's code and message through unchanged.
     */
    private void initSDK(final InitCallback callback){
		SDKAdapter.getInstance().init(new ChannelInitCallback() {
			
			@Override
			public void onSuccess() {
				callback.onInitSuccess(0, "success");
			}
			
			@Override
			public void onFail(int error_code, String msg) {
				callback.onInitFailed(error_code, msg);				
			}
		});
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean getLoginState() {
        return isLogined;
    }

    /**
     * Lets the caller set the flag directly, without a server verify; pay and uploadUserInfo trust
     * whatever value it holds.
     */
    public void setLoginState(boolean bflag) {
        isLogined = bflag;
    }

    /**
     * Debug mode depends only on exists(), so a plain file named TDebug at the external storage
     * root turns it on just as a directory would.
     */
    public boolean isDebugDirExist() {
        String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

        File f = new File(sdCard + "TDebug" + File.separator);

        if (!f.exists())
            return false;

        return true;
    }

    private String getChannel(){
        return "qianxi";
    }

    /**
     * Every map value is cast to String, so a non-String value throws ClassCastException, which
     * nothing in this method catches. A missing key yields null, which the concatenation below
     * turns into the text "null".
     */
    private void initPay(final HashMap<String, Object> map) {
        String uid = (String) map.get("uid");
        role_id = (String) map.get("role_id");
        role_level = (String) map.get("role_level");
        String role_name = (String) map.get("role_name");
        String server_id = (String) map.get("server_id");
        String server_name = (String) map.get("server_name");
        orderNo = (String) map.get("game_no");
        pay_money = (String) map.get("pay_money");
        String order_desc = (String) map.get("order_desc");

        String uname = (String) map.get("uname");

        String product_name = (String) map.get("product_name");
        productId = (String) map.get("productId");
        String order_name = (String) map.get("order_name");
        String ext = (String) map.get("ext");
        String ext1 = (String) map.get("ext1");
        String version = SDKSettings.versionCode + "";

        // The fifteen values are joined with commas in this exact order, and the server must
        // rebuild the same string to check the sign. For example, uname "u1" and gameId "10" start
        // the string as "u1,10,", followed by the channel id and the rest.
        String p_str = uname + "," + SDKSettings.gameId + "," + SDKSettings.channelId + "," + uid + "," + role_id + "," + role_name
                + "," + server_id + "," + server_name + "," + orderNo + "," + pay_money + "," + productId
                + "," + order_desc + "," + SDKSettings.google_advertising_id + "," + ext + "," + ext1;

        // The same plain string is sent base64-encoded as pay_param and signed with its MD5 hex as
        // sign.
        String base64Url = Utils.getBase64(p_str);
        String md5Url = Utils.getMD5(p_str);

        SHLog.w("p_str:" + p_str + "," +
                "\nbase64Url:" + base64Url + ",\nmd5Url:" + md5Url);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pay_param", base64Url);
        params.put("sign", md5Url);
        params.put("version", version);
        params.put("level", role_level);

        // Failure codes separate the causes: -1 for a network error, -2 when ret is not "0" (with
        // the server's msg), and -3 when the reply cannot be parsed. Only ret "0" goes on to
        // payInitSuccess with the msg object.
        OkHttpUtils.post().url(basePayInitUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        SHLog.e("request error : " + e.getMessage());

                        CallbackUtil.getCallback().onPayFailed(-1, "pay init failed.");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        SHLog.d("pay init data:code=" + id + ",msg=" + response);

                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("ret").equals("0")) {
                                JSONObject jo = jb.getJSONObject("msg");
                                payInitSuccess(jo, map);
                            } else {
                                SHLog.e("request failed : " + jb.getString("msg"));

                                CallbackUtil.getCallback().onPayFailed(-2, jb.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            SHLog.e("request exception : " + e.getMessage());
                            CallbackUtil.getCallback().onPayFailed(-3, e.getMessage());
                        }
                    }
                });
    }

    /**
     * pay_mode, order_num and exchange are required: if any is missing, getString throws and the
     * game gets onPayFailed(-3).
     */
    private void payInitSuccess(JSONObject jo_msg, HashMap<String, Object> map) {
        try {
            String payMode = jo_msg.getString("pay_mode");
            sdkOrderNo = jo_msg.getString("order_num");
            String product_id = (String) map.get("productId");
            String server_id = (String) map.get("server_id");
            String role_id = (String) map.get("role_id");
            String exchange = jo_msg.getString("exchange");

            SHLog.d("payInitSuccess:" + jo_msg.toString());
            SHLog.w("pay_mode:" + payMode + " , sdkOrderNo:" + sdkOrderNo + "pay_mode:" + exchange);

            // Every entry of the game's map is copied into the server reply, so a game key with
            // the same name as a server key replaces the server's value. Values are cast to
            // String, so non-String values throw ClassCastException, which the JSONException
            // handler does not catch.
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = (String) map.get(key);
                jo_msg.put(key, value);
            }
            // game_id and game_name are put after the copy, so they win over any same-named keys
            // from the game's map.
            jo_msg.put("game_id", "");
            jo_msg.put("game_name", Utils.getAppName(sActivity));
            
            // Adapter success is reported as onPaySuccess(0, "success"). Adapter failure becomes
            // onPayError("failed"), and the adapter's code and message are not passed on.
            SDKAdapter.getInstance().pay(jo_msg,new ChannelPayCallback() {
				
				@Override
				public void onSuccess() {
					CallbackUtil.getCallback().onPaySuccess(0, "success");					
				}
				
				@Override
				public void onFail(int error_code, String msg) {
					CallbackUtil.getCallback().onPayError("failed");					
				}
			});
        } catch (JSONException e) {
            e.printStackTrace();
            CallbackUtil.getCallback().onPayFailed(-3, e.getMessage());
        }
    }

    /**
     * On success the game's callback runs before the flags change, so a getLoginState call inside
     * onLogoutSuccess still returns true.
     */
    public void addLogoutListener(final LogoutCallback callback) {
        SDKAdapter.getInstance().addLogoutListener(new ChannelLogoutCallback() {
			
			@Override
			public void onSuccess() {
				callback.onLogoutSuccess();
				isLogined = false;
				isStop = true;
			}
			
			@Override
			public void onFail(int error_code, String msg) {
				callback.onLogoutFailed();
			}
		});
    }

    /**
     * Only stores the callback; facebookShare replaces it with its own argument before sharing.
     */
    public void addFbShareListener(final FbShareLinkCallback callback) {
        mFbShareLinkCallback = callback;
    }

    /**
     * Share outcomes map to codes 0 for success, -1 for error and -2 for cancel. On error or
     * cancel the adapter's string is passed as the message; on success the message is always
     * "success".
     */
    public void facebookShare(final String url,final FbShareLinkCallback callback) {
        mFbShareLinkCallback = callback;
        SDKAdapter.getInstance().facebookShare(url,new ChannelFbShareLinkCallback() {
			
			@Override
			public void onSuccess(String result) {
				mFbShareLinkCallback.result(0, "success");				
			}
			
			@Override
			public void onError(String result) {
				mFbShareLinkCallback.result(-1, result);					
			}
			
			@Override
			public void onCancel(String result) {
				mFbShareLinkCallback.result(-2, result);					
			}
		});
    }

    /**
     * Adapter success and failure become onExit(true) and onExit(false); the failure code and
     * message are dropped.
     */
    public void exitGame(final ExitCallback callback){
        SDKAdapter.getInstance().exitGame(new ChannelExitGameCallback() {
			
			@Override
			public void onSuccess() {
				callback.onExit(true);
			}
			
			@Override
			public void onFail(int error_code, String msg) {
				callback.onExit(false);
			}
		});
    }

    /**
     * A negative server_id stops the call with a debug toast and a log line, and nothing is sent.
     * Server replies are only logged, so the caller never learns the outcome.
     */
    public void role_login_feedback(String uname, int server_id, boolean bstatus){

        if(server_id < 0){
            SHToast.dshow(sActivity,"Role login feedback ServerId is invalid.");
            SHLog.e("Role login feedback ServerId is invalid.");
            return;
        }

        String status = bstatus ? "1" :"0";

        JSONObject jo = new JSONObject();

        try {
            jo.put("uname", uname);
            jo.put("game_code", SDKSettings.gameId);
            jo.put("server_id", server_id);
            jo.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is base64-encoded first and then URL-encoded, so the server must reverse both
        // steps in the opposite order.
        String base64 = Utils.toURLEncoded(Utils.getBase64(jo.toString()));
        // Keys are signed in alphabetical order. With gameId "10", server_id 3, bstatus true and
        // uname "abc", the MD5 input is "game_code=10&server_id=3&status=1&uname=abc".
        String sign = Utils.getMD5("game_code" + "=" + SDKSettings.gameId +
                "&" + "server_id" + "=" + server_id + "&" + "status" + "=" + status +
                "&" + "uname" + "=" + uname);

        SHLog.i("sdk role_login_feedback"
                + "\n" + "uname" + ":" + uname
                + "\n," + "server_id" + ":" + server_id
                + "\n," + "game_code" + ":" + SDKSettings.gameId
                + "\n," + "status" + ":" + status
                + "\n," + "feedback_info" + ":" + base64
                + "\n," + "sign" + ":" + sign + ".");

        SHToast.dshow(sActivity, "sdk role_login_feedback"
                + "\n," + "uname" + ":" + uname
                + "\n," + "server_id" + ":" + server_id
                + "\n," + "game_code" + ":" + SDKSettings.gameId
                + "\n," + "status" + ":" + status
                + "\n," + "feedback_info" + ":" + base64
                + "\n," + "sign" + ":" + sign + ".");


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("feedback", base64);
        params.put("sign", sign);

        // roleLoginFeedbackUrl keeps the trailing "?" added in initSDK, while feedback and sign
        // travel as post parameters.
        OkHttpUtils.post().url(roleLoginFeedbackUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        SHLog.e("request error : " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("ret").equals("0")) {
                                SHLog.i("post login feedback data success.");
                            } else {
                                SHLog.e("request failed : " + jb.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SHLog.e("request exception : " + e.getMessage());
                        }
                    }
                });
    }

    // 角色信息上传
    public void uploadUserInfo(final int type, final Context context, final String roleId, final String roleName, final String roleLevel, final String roleVipLevel,
                               final String serverId, final String serverName, final String roleCreateTime,
                               final String rolePower, final String money, final String partyName, final String roleType) {

        // Create role, enter game and level up send local events and pass every field to the
        // adapter's setData. Exit game only sets the server type, and tutorial sends its local
        // event with an empty type, so no server post follows. Any other type does nothing after
        // the login check. The required-field check runs after the local events, so a missing
        // field still lets those events through and only stops the server post.
        SHLog.i("sdk uploadUserInfo"
                + ",type:" + type
                + ",roleId:" + roleId
                + ",roleName:" + roleName
                + ",roleLevel:" + roleLevel
                + ", vipLevel:" + roleVipLevel
                + ",serverId:" + serverId
                + ",serverName:" + serverName
                + ",roleCreateTime:" + roleCreateTime + "."
        );

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(!isLogined) {
                    SHToast.show(context, "Login First");
                    return;
                }

                String typeStr = "";
                if (type == UploadType.CREATEROLE) {
                    typeStr = "createRole";
                    SHLog.i("deepsea------------------------uploadUserInfo--CREATEROLE");
                    UploadUtils.uploadRole(sActivity, "roleId", roleId);

                    SDKAdapter.getInstance().setData(type, roleCreateTime
                            , roleId
                            , roleName
                            , roleLevel
                            , roleVipLevel
                            , serverId
                            , serverName
                            , rolePower
                            , money
                            , partyName
                            , roleType);
                }
                else if (type == UploadType.ENTERGAME) {
                    typeStr = "enterGame";
                    SHLog.i("deepsea------------------------uploadUserInfo--ENTERGAME");
                    UploadUtils.uploadGameLoginSuccess(sActivity);

                    SDKAdapter.getInstance().setData(type, roleCreateTime
                            , roleId
                            , roleName
                            , roleLevel
                            , roleVipLevel
                            , serverId
                            , serverName
                            , rolePower
                            , money
                            , partyName
                            , roleType);
                }
                else if (type == UploadType.EXITGAME) {
                    typeStr = "exitGame";
                    SHLog.i("deepsea------------------------uploadUserInfo--EXITGAME");
                }
                else if (type == UploadType.LEVELUP) {
                    typeStr = "levelUp";
                    SHLog.i("deepsea------------------------uploadUserInfo--LEVELUP");
                    UploadUtils.uploadLevel(sActivity, roleLevel);
                    SDKAdapter.getInstance().setData(type, roleCreateTime, roleId, roleName, roleLevel, roleVipLevel,
                            serverId, serverName, rolePower, money, partyName, roleType);
                }
                else if (type == UploadType.TUTORIAL)
                {
                    typeStr = "";
                    UploadUtils.uploadTutorial(sActivity);
                }

                // Only roleId, roleName, roleLevel, serverId and serverName are required; the
                // other fields may be null or empty without stopping the post.
                if (!"".equals(typeStr)) {
                    SHLog.i("deepsea------------------------uploadUserInfo");
                    //	roleCreateTime：无需上传，传递空串
                    if (judgeStrNull(roleId) || judgeStrNull(roleName) || judgeStrNull(roleLevel) || judgeStrNull(serverId) || judgeStrNull(serverName)) {
                        SHToast.show(context, "Missing Parameter");
                        return;
                    }
                    // Keys are signed in alphabetical order, with uname taken from
                    // SDKSettings.uname, which verifyToken sets. For example, channel "2", game
                    // "10", level "5", role "r1", name "Ann", server "s1", type "levelUp" and
                    // uname "u1" give
                    // "channel_code=2&game_code=10&level=5&role_id=r1&role_name=Ann&server_id=s1&type=levelUp&uname=u1"
                    // before hashing.
                    String sign = Utils.getMD5("channel_code=" + SDKSettings.channelId + "&" + "game_code" + "=" + SDKSettings.gameId + "&" + "level" + "=" + roleLevel + "&" + "role_id" + "=" + roleId
                            + "&" + "role_name" + "=" + roleName + "&" + "server_id" + "=" + serverId + "&" + "type" + "=" + typeStr + "&" + "uname" + "=" + SDKSettings.uname);

                    JSONObject jo = new JSONObject();

                    try {
                        jo.put("game_code", SDKSettings.gameId);
                        jo.put("channel_code", SDKSettings.channelId);
                        jo.put("uname", SDKSettings.uname);
                        jo.put("role_id", roleId);
                        jo.put("role_name", roleName);
                        jo.put("server_id", serverId);
                        jo.put("level", roleLevel);
                        jo.put("type", typeStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SHLog.i("jo.toString:" + jo.toString());

                    String base64 = Utils.toURLEncoded(Utils.getBase64(jo.toString()));
                    // This query-string form is only logged; the request below sends the same two
                    // values as post parameters to roleInfoUrl.
                    String url = roleInfoUrl + "?" + "role_login" + "=" + base64 + "&" + "sign" + "=" + sign;

                    SHLog.i("shsdk_upload_ing" + " url:" + url);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("role_login", base64);
                    params.put("sign", sign);

                    OkHttpUtils.post().url(roleInfoUrl)
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    SHLog.e("request error : " + e.getMessage());
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    SHLog.d("uploadUserInfo data:code=" + id + ",msg=" + response);

                                    try {
                                        JSONObject jb = new JSONObject(response);
                                        if (jb.getString("ret").equals("0")) {
                                            SHLog.i("uploadUserInfo success ");
                                        } else {
                                            SHLog.e("request failed : " + jb.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        SHLog.e("request exception : " + e.getMessage());
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Only null and the empty string count as missing, so a value made of just spaces passes the
     * check.
     */
    private boolean judgeStrNull(String str) {
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public void trackEvent(String eventName){
    	SDKAdapter.getInstance().trackEvent(eventName);
    }

    /**
     * TreeMap sends the parameters sorted by key. The channel map is added last, so any key it
     * shares with the base entries, such as device_id, replaces the SDK's value.
     */
    private void verifyToken(Map<String, String> verify_map) {
        Map<String,String> params = new TreeMap<>();
        params.put("game_code",SDKSettings.gameId);
        params.put("channel_code",SDKSettings.channelId);
        params.put("sys_type","android");
        params.put("device_id",SDKSettings.google_advertising_id);
        params.put("device_type", Utils.getDeviceModel());
        params.put("device_version", Utils.getDeviceVersion());
        params.putAll(verify_map);

        SHLog.i("verify token :"+params);

        // Network errors, a ret other than "0" and parse errors all end in onLoginFailed(-1, ...)
        // and clear isLogined.
        OkHttpUtils.post().url(verifyTokenUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        SHLog.e("request error : " + e.getMessage());

                        CallbackUtil.getLoginCallback().onLoginFailed(-1,e.getMessage());
                        SDKEntry.getInstance(sActivity).isLogined = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        SHLog.d("login data:code=" + id + ",msg=" + response);

                        try {
                            JSONObject jb = new JSONObject(response);
                            if(jb.getString("ret").equals("0")){
                                JSONObject jo = jb.getJSONObject("msg");
                                // uid, timestamp, tokenid and uname are required, and a missing
                                // one sends the reply to the parse-error path. monetaryunit and
                                // platformtype are optional, and optString gives "" when they are
                                // absent.
                                String usid = jo.getString("uid");
                                String timestamp = jo.getString("timestamp");
                                String tokenid = jo.getString("tokenid");
                                String uname = jo.getString("uname");
                                
                                // The global session values are stored before the callback runs,
                                // so code inside onLoginSuccess already sees the new uname, uid
                                // and token.
                                SDKSettings.uname = uname;
                                SDKSettings.uid = usid;
                                SDKSettings.tokenid = tokenid;
                                SDKSettings.timestamp = timestamp;
                                LoginResult result = new LoginResult();
                                result.setUid(usid);
                                result.setTimeStamp(timestamp);
                                result.setToken(tokenid);
                                result.setUname(uname);
                                result.setMonetaryunit(jo.optString("monetaryunit"));
                                result.setPlatform(jo.optString("platformtype"));

                                // The flag is set before the callback so a pay or upload started
                                // inside onLoginSuccess is allowed. The success code passed on is
                                // the request id, not a fixed 0.
                                SDKEntry.getInstance(sActivity).isLogined = true;
                                CallbackUtil.getLoginCallback().onLoginSuccess(id, result);

                            }else{
                                SHLog.e("request failed : " + jb.getString("msg"));
                                CallbackUtil.getLoginCallback().onLoginFailed(-1, jb.getString("msg"));
                                SDKEntry.getInstance(sActivity).isLogined = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SHLog.e("request exception : " + e.getMessage());
                            CallbackUtil.getLoginCallback().onLoginFailed(-1,e.getMessage());
                            SDKEntry.getInstance(sActivity).isLogined = false;
                        }
                    }
                });
    }
}
