/*
 * Hosts the game's Egret native runtime, which loads the game's web entry page, and bridges it to
 * a platform SDK for login, logout, payment, role reporting and event tracking. onCreate sets up
 * the SDK first, then either fetches a CDN override on a background thread (checkVerPhp) or calls
 * InitEgret directly; InitEgret builds the entry URL from host, channel, version and device
 * details and initializes the runtime, and only a successful initialize attaches the runtime view
 * and runs initSdk. A ten-frame loading animation is driven by handler ticks until the game calls
 * showStartBaseView. The game calls native code through the named interfaces registered in
 * setExternalInterfaces, and results go back through callbackGame as a JSON object with code and
 * content, sent to a named game function such as loginCallback or payCallback. Activity lifecycle
 * events are forwarded to the SDK.
 */
package com.fenvolin.goddess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvolin.goddess.callback.ExitCallback;
import com.fenvolin.goddess.callback.InitCallback;
import com.fenvolin.goddess.callback.LoginCallback;
import com.fenvolin.goddess.callback.LogoutCallback;
import com.fenvolin.goddess.callback.PayCallback;
import com.fenvolin.goddess.login.LoginResult;
import com.fenvolin.goddess.sdk.SDKEntry;
import com.fenvolin.goddess.sdk.constant.Constant;
import com.fenvolin.goddess.sdk.constant.UploadType;
import com.fenvolin.goddess.sdk.util.SDKSettings;
import com.fenvolin.goddess.sdk.util.SHLog;
import com.fenvolin.goddess.sdk.util.SHToast;
import com.fenvolin.goddess.sdk.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = "egret";
    /**
     * The loading frames, shown one at a time in the order they are added to list by
     * InitUILoading.
     */
    private ImageView ui_loading_1, ui_loading_2, ui_loading_3, ui_loading_4;
    private ImageView ui_loading_5, ui_loading_6, ui_loading_7, ui_loading_8;
    private ImageView ui_loading_9, ui_loading_10;
    private FrameLayout bgLayout;
    private ImageView start_bg;
    private EgretNativeAndroid nativeAndroid;
    private ClipboardManager clipboard;
    private SDKEntry sdk;
    /**
     * When true, InitEgret appends platid=27 to the entry URL.
     */
    public static boolean ENABLE_SDK = true;
    public String channelId = Constant.CHANNEL_ID;
    public static String WXCODE_VERSION = Constant.WXCODE_VERSION;
    /**
     * Base URL for the version request; checkVerPhp skips the request and starts the runtime at
     * once when this is null or shorter than 6 characters.
     */
    public String php_ver_url = "https://version-server.example/";
    public String CDN_HOST = Constant.CDN_HOST;
    /**
     * Written by the version thread from the response's msg.cdn field and read by InitEgret, which
     * uses it in place of CDN_HOST only when it is longer than 6 characters, so a missing field
     * (optString gives an empty string) falls back to CDN_HOST.
     */
    public static String new_php_cdn;
    public boolean no_crc_file_name = false;
    public static boolean USE_FONT = true;  //是否使用日文字体文件
    private ArrayList<ImageView> list = new ArrayList<ImageView>();
    /**
     * Current animation frame, 1 to 10 once ticking; it starts at 0, and since DoUILoading
     * compares it with i+1, a value of 0 matches no frame and all frames stay hidden.
     */
    private int mTick = 0;
    /**
     * Set only by the SDK init success callback; DoLogin refuses to log in while it is false.
     */
    private boolean initSucccess = false;//sdk初始化是否成功
    /**
     * Chooses in onCreate between fetching the CDN override first and starting the runtime
     * directly.
     */
    public boolean mCheckVerPhp = false;
    private static Thread versionThread;
    /**
     * Set once a failed runtime initialize has been retried, so that it is retried only once.
     */
    private boolean egretRetried;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_launch);
            bgLayout = findViewById(R.id.bg);
            start_bg = findViewById(R.id.bgimg);
            Log.d(TAG, "是否是高性能的 :  " + Utils.isHighPerformanceDevice());

            // The SDK must be created and given sdkOnCreate before InitEgret, because a successful
            // InitEgret calls initSdk, and every lifecycle method below uses sdk without a null
            // check.
            sdk = SDKEntry.getInstance(this);
            sdk.sdkOnCreate(this, savedInstanceState);

            // With the version request on, the runtime starts later, when the background thread
            // posts InitEgret back to the UI thread, so nativeAndroid stays null until then.
            if(mCheckVerPhp){ //是否请求版本号
                checkVerPhp();
            }else{
                InitEgret(true);
            }

            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // The loading frames are separate views from bgLayout, so the animation starts here
            // whether or not the runtime initialized.
            InitUILoading();
        }catch (Exception e){
            Log.d(TAG, "egret init " + e.toString());
        }
    }

    /**
     * 初始化sdk
     */
    private void initSdk() {
        Log.i(TAG, " (initSdk) 开始初始化sdk");
        // Only the success callback sets initSucccess; failure and error are just logged, so login
        // stays blocked for the rest of the activity's life.
        sdk.initSDK(this, false, new InitCallback() {
            @Override
            public void onInitSuccess(int resultCode, String msg) {
                Log.d(TAG, "sdk init success " + msg);
                initSucccess = true;
            }

            @Override
            public void onInitFailed(int resultCode, String msg) {
                Log.d(TAG, "sdk init fail " + msg);
            }

            @Override
            public void onInitError(String msg) {
                Log.d(TAG, "sdk init error " + msg);
            }
        });

        // The logout listener is registered right after the init request, without waiting for its
        // result.
        addListener();
    }

    /**
     * 添加监听器
     */
    private void addListener() {
        Log.i(TAG, " (addListener) 添加监听器");
        sdk.addLogoutListener(new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                Log.i(TAG, " (addListener) 登出成功，准备回调游戏");
                // Logout success reaches the game as code 0 with empty content; a failed logout is
                // not reported to the game.
                callbackGame(0, "", "logoutCallback");
            }

            @Override
            public void onLogoutFailed() {
            }
        });
    }

    /**
     * Must run once: a second call would append the same ten views again.
     */
    public void InitUILoading(){
        ui_loading_1 = findViewById(R.id.ui_loading_1);
        ui_loading_2 = findViewById(R.id.ui_loading_2);
        ui_loading_3 = findViewById(R.id.ui_loading_3);
        ui_loading_4 = findViewById(R.id.ui_loading_4);
        ui_loading_5 = findViewById(R.id.ui_loading_5);
        ui_loading_6 = findViewById(R.id.ui_loading_6);
        ui_loading_7 = findViewById(R.id.ui_loading_7);
        ui_loading_8 = findViewById(R.id.ui_loading_8);
        ui_loading_9 = findViewById(R.id.ui_loading_9);
        ui_loading_10 = findViewById(R.id.ui_loading_10);

        list.add(ui_loading_1);
        list.add(ui_loading_2);
        list.add(ui_loading_3);
        list.add(ui_loading_4);
        list.add(ui_loading_5);
        list.add(ui_loading_6);
        list.add(ui_loading_7);
        list.add(ui_loading_8);
        list.add(ui_loading_9);
        list.add(ui_loading_10);

        // mTick is still 0 here, so this first pass hides all ten frames.
        DoUILoading();

        // Starts the tick loop; each tick reschedules the next one.
        handler.sendEmptyMessage(0);
    }
    /**
     * Shows only the frame at index mTick-1; for example mTick 3 makes ui_loading_3 (index 2)
     * visible and hides the other nine.
     */
    public void DoUILoading(){
        for(int i=0;i< list.size();i++){
            if ((i+1) == mTick) {
                list.get(i).setVisibility(View.VISIBLE);
            }else{
                list.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void DoStopUILoading(){
        for(int i=0;i< list.size();i++){
            list.get(i).setVisibility(View.INVISIBLE);
        }

        // Hiding the frames alone would not stop the loop, because each tick reschedules itself,
        // so the pending tick is removed too.
        handler.removeMessages(0);
    }


    /**
     * Built while the activity is constructed on the main thread, so messages are handled on the
     * main looper, where view changes are allowed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clearing pending ticks first keeps at most one tick queued, even if another
                    // what-0 message was sent.
                    handler.removeMessages(0);

                    // Frames cycle 1 to 10: a tick after 10 gives 11, which wraps to 1, and at 250
                    // ms per tick a full cycle takes 2.5 seconds.
                    mTick += 1;
                    if (mTick > 10) {
                        mTick = 1;
                    }

                    DoUILoading();

                    handler.sendEmptyMessageDelayed(0,250);

                    break;
                // Message 1 cancels the pending tick but leaves the current frame visible.
                case 1:
                    handler.removeMessages(0);

                    break;
            }
        }
    };

    /**
     * The first call creates, configures and wires the runtime; later calls, such as the retry
     * below, reuse that instance and only rebuild the URL and call initialize again.
     */
    public void InitEgret(boolean initWithPath){
        Log.d(TAG,"触发 InitEgret");
        if(nativeAndroid == null) {
            Log.d(TAG,"首次触发, 先初始化实例");
            nativeAndroid = new EgretNativeAndroid(this);
            // Returns before any URL is built, so the SDK is never initialized on a device without
            // OpenGL ES 2.0.
            if (!nativeAndroid.checkGlEsVersion()) {
                Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
                return;
            }

            nativeAndroid.config.showFPS = false;
            nativeAndroid.config.fpsLogTime = 60;
            nativeAndroid.config.disableNativeRender = true;
            nativeAndroid.config.clearCache = false;
            nativeAndroid.config.loadingTimeout = 0;
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.useCutout = true;
            nativeAndroid.config.preloadPath = GetEgretPreloadPath();
            Log.d(TAG,"egret InitEgret");
            // Interfaces are registered only when the instance is new, so a retry does not
            // register them twice.
            setExternalInterfaces();
        }
        else {
            Log.d(TAG,"第二次触发");
        }
        // The CDN override from checkVerPhp wins over CDN_HOST only when it is longer than 6
        // characters.
        String cdn_url = CDN_HOST;
        if(MainActivity.new_php_cdn != null && MainActivity.new_php_cdn.length()>6){
            cdn_url = MainActivity.new_php_cdn;
            Log.d(TAG, "egret new_php_cdn" + MainActivity.new_php_cdn);
        }

        String url = cdn_url + "index.html?" + "androidNativeMark=1&use_wss=1&isApkCrcVer=1&channelid=" + channelId + "&WXCODE_VERSION=" + WXCODE_VERSION;
        if(no_crc_file_name){
            url += "&no_crc_file_name=1";
        }
        if(ENABLE_SDK){
            url += "&platid=27";
        }
        if(USE_FONT){
            url += "&load_meiryo_font=1";
        }

        String cpuInfo = "";
        // Build.SOC_MODEL exists only from API 31; below that cpuInfo becomes HARDWARE plus a
        // trailing space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            cpuInfo = Build.SOC_MODEL;
        }
        cpuInfo = Build.HARDWARE + " " + cpuInfo;
        Log.i(TAG, "cpuInfo : " + cpuInfo);
        try {
            // For example "qcom SM8250" is encoded as "qcom+SM8250", since URLEncoder turns spaces
            // into plus signs.
            cpuInfo = URLEncoder.encode(cpuInfo, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url += "&cpuinfo="+cpuInfo;

        // The bare language code, such as "ja", without a region.
        String localLan = Locale.getDefault().getLanguage();
        url += "&localLan=" + localLan;

        Log.i(TAG, "加载 url : " + url);

        // 最初被加载的时候就加锁
        String jarPath = getFilesDir().getAbsolutePath() + "/runtime-dex.jar";
        Log.i(TAG, "jarPath: " + jarPath);
        File jarFile = new File(jarPath);
        if(jarFile.exists()) {
            Log.i(TAG, "jar文件存在");
            // setReadOnly returns false when it cannot change the file; the result is only logged
            // and initialization goes on either way.
            if(jarFile.setReadOnly()){
                Log.i(TAG, "jar文件设置为可读成功");
            }else{
                Log.i(TAG, "jar文件设置为可读失败");
            }
        }else{
            Log.i(TAG, "jar文件不存在");
        }

        // If initialize fails, InitEgret is called once more on the same thread. That call reuses
        // the existing instance and rebuilds the URL; a second failure is only logged. initSdk
        // runs only after a success, so login stays blocked until then.
        if (nativeAndroid.initialize(url)) {
            Log.i(TAG, "初始化成功");
            FrameLayout mFrameLayout = nativeAndroid.getRootFrameLayout();
            // The runtime's root view goes into bgLayout, from the launch layout, and is added
            // only after a successful initialize.
            bgLayout.addView(mFrameLayout);
            Log.i(TAG, "加载 jar 包成功。初始化sdk");
            // The only place initSdk runs, so the SDK is initialized only after the runtime is up.
            initSdk();
        } else if (!egretRetried) {
            Log.i(TAG, "没有初始化成功，再初始化一次");
            egretRetried = true;
            InitEgret(true);
        } else {
            Log.i(TAG, "没有初始化成功");
        }
    }

    /**
     * Builds and shows a dialog, so it must be called on the UI thread.
     */
    public void showTip(String str){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(str)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lifecycle callbacks are forwarded to the SDK after the framework's own handling.
        sdk.sdkOnStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        sdk.sdkOnStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // nativeAndroid can still be null here, while the version request is running or when the
        // GLES check failed before the field was used, hence the null checks.
        if(nativeAndroid != null){
            nativeAndroid.pause();
        }
        sdk.sdkOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(nativeAndroid != null){
            nativeAndroid.resume();
        }
        sdk.sdkOnResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.sdkOnRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.sdkOnWindowFocusChanged(hasFocus, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        sdk.sdkOnAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sdk.sdkOnDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the animation loop stops with the activity.
        handler.removeMessages(0);
        sdk.sdkOnDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.sdkOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.sdkOnActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // The back key starts the SDK exit flow, but the event still goes on to super.onKeyDown,
        // so the default back handling is not suppressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DoExitGame();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Each name registered below is a function the game can call with one string; the clipboard is
     * fetched here so that the copy and paste handlers can use it.
     */
    private void setExternalInterfaces() {
        if (nativeAndroid == null) return;
        this.clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // These four handlers only log what the game sends.
        nativeAndroid.setExternalInterface("sendToNative", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onState", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
        // Called by the game once its first screen is ready; this drops the splash image and ends
        // the loading animation.
        nativeAndroid.setExternalInterface("showStartBaseView", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @showStartBaseView: " + message);

                MainActivity.this.HideBg();
            }
        });
        nativeAndroid.setExternalInterface("login", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @login: " + message);
                DoLogin();
            }
        });
        nativeAndroid.setExternalInterface("logout", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @logout: " + message);
                DoLogout();
            }
        });
        // Switching account uses the same SDK logout as logout, and its result reaches the game
        // through logoutCallback.
        nativeAndroid.setExternalInterface("changeAccount", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @changeAccount: " + message);
                DoLogout();
            }
        });
        nativeAndroid.setExternalInterface("pay", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @pay: " + message);
                // A message that is not valid JSON is only logged, so the game gets no
                // payCallback; a valid object with a missing field goes on to DoPay, which reports
                // code -3.
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    DoPay(jsonObject);
                }catch (Exception e){
                    Log.e(TAG, "Get @pay: " + e.toString());
                }
            }
        });

        nativeAndroid.setExternalInterface("updateRoleInfo", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Invalid JSON is only logged and nothing is reported.
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    DoReport(jsonObject);
                } catch (Exception e) {
                    Log.e(TAG,"上报角色信息异常 : " + e.toString());
                }
            }
        });

        nativeAndroid.setExternalInterface("trackEvent", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "调用 trackEvent：" + message);
                // The raw string is passed to the SDK unparsed.
                sdk.trackEvent(message);
            }
        });

        nativeAndroid.setExternalInterface("userCenter", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "Get @userCenter: " + message);
                MainActivity.this.DoUserCenter();
            }
        });
        //GooglePlay提交评分的弹框
        nativeAndroid.setExternalInterface("launchReviewFlow", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "调用 launchReviewFlow：" + message);
                sdk.launchReviewFlow(MainActivity.this);
            }
        });
        //在系统的浏览器中打开
        nativeAndroid.setExternalInterface("openLinkOnBrowser", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "调用 openLinkOnBrowser，在浏览器中打开链接");
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // A missing url field gives an empty string, which is still passed to the SDK.
                    String link = jsonObject.optString("url");
                    sdk.openLinkOnBrowser(link);
                }catch (Exception e){
                    Log.i(TAG, "调用 openLinkOnBrowser，json解析异常 : " + e.getMessage());
                }
            }
        });

        nativeAndroid.setExternalInterface("copy", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @copy: " + message);
                // The whole message is copied verbatim as plain text with an empty label.
                ClipData mClipData = ClipData.newPlainText("", message);
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(mClipData);
            }
        });

        nativeAndroid.setExternalInterface("paste", new  INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @paste: ");
                ClipData clip = null;
                if(clipboard.hasPrimaryClip()) {
                    clip = clipboard.getPrimaryClip();
                    // Only the first item's text is logged; nothing is sent back to the game.
                    Log.i(TAG, "paste: " + clip.getItemAt(0).coerceToText(MainActivity.this));
                } else {
                    Log.e(TAG, "Get @paste: no data");
                }
            }
        });
    }

    /**
     * Clearing the drawable and background releases the splash image instead of only hiding it;
     * the animation is stopped as well.
     */
    private void HideBg()
    {
        if(start_bg != null){
            start_bg.setVisibility(View.INVISIBLE);
            start_bg.setImageDrawable(null);
            start_bg.setBackgroundResource(0);
        }
        DoStopUILoading();
    }


    public String GetEgretPreloadPath(){
        // With WXCODE_VERSION "v" this yields <external storage>/package/.v/, so each version gets
        // its own dot-prefixed directory.
        String pre_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/package/." +WXCODE_VERSION+ "/";
        Log.d(TAG,"my Environment " + pre_path);
        return  pre_path;
    }


    /**
     * Starts at 0, so the first press always shows the toast, since the current time is far more
     * than 2000 ms after 0.
     */
    private long firstPressedTime;
    public void onBackPressed() {
        // A second press within 2000 ms of the first kills the process at once, without the SDK
        // exit flow.
        if (System.currentTimeMillis() - firstPressedTime < 2000) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
            firstPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * 退出游戏
     */
    public void DoExitGame() {
        // The process is killed only when the SDK reports needExit; otherwise the game keeps
        // running.
        sdk.exitGame(new ExitCallback() {
            @Override
            public void onExit(boolean needExit) {
                if(needExit){
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * 游戏登出
     */
    public void DoLogout(){
        SHLog.i("触发登出");
        // The result arrives later through the logout listener registered in addListener, not
        // here.
        sdk.logout();
    }

    public void DoLogin() {
        SHLog.i("DoLogin触发登录");
        // Blocks login until the SDK's init success callback has run; the game gets no
        // loginCallback in this case.
        if (!initSucccess) {
            Log.d(TAG, "必须初始化成功才能进行登录");
            return;
        }
        this.sdk.login(this, new LoginCallback() {
            @Override
            public void onLoginSuccess(int resultCode, LoginResult result) {
                try {
                    // The token fields are serialized into one string and nested under "token", so
                    // the game receives content like {"token":"{\"tokenid\":...,\"uid\":...}"} and
                    // must parse it a second time.
                    JSONObject loginContent=new JSONObject();
                    JSONObject jsSdkJsonObject=new JSONObject();
                    jsSdkJsonObject.put("tokenid", result.getToken());
                    jsSdkJsonObject.put("uid", result.getUid());
                    jsSdkJsonObject.put("uname", result.getUname());
                    jsSdkJsonObject.put("timestamp", result.getTimeStamp());
                    jsSdkJsonObject.put("game_id", SDKSettings.gameId);
                    jsSdkJsonObject.put("monetaryunit", result.getMonetaryunit());
                    jsSdkJsonObject.put("platformtype", result.getPlatform());
                    Log.i(TAG, "回调游戏登录成功 : uid " + result.getUid());
                    loginContent.put("token", jsSdkJsonObject.toString());
                    callbackGame(0, loginContent, "loginCallback");
                }catch (JSONException e){
                    // Login codes sent to the game: 0 success, the SDK's resultCode on failure, -1
                    // if building the JSON fails, and -2 on SDK error.
                    callbackGame(-1, e.getMessage(),"loginCallback");
                }
            }

            @Override
            public void onLoginFailed(int resultCode, String msg) {
                Log.e(TAG, "login failed " + msg);
                SHToast.show(MainActivity.this, "login failed");
                callbackGame(resultCode, msg,"loginCallback");
            }

            @Override
            public void onLoginError(String msg) {
                Log.e(TAG, "login error " + msg);
                SHToast.show(MainActivity.this, "login error");
                callbackGame(-2, msg,"loginCallback");
            }
        });
    }

    /**
     * 回调游戏
     * @param resultCode 错误码
     * @param callbackParams 回调参数
     * @param methodName 回调方法名
     */
    private void callbackGame(int resultCode, Object callbackParams, String methodName){
        // content may be a String or a JSONObject, since put takes any Object; for example
        // callbackGame(0, "success", "payCallback") sends {"code":0,"content":"success"} to
        // payCallback.
        JSONObject callbackContent = new JSONObject();
        //错误码
        try {
            callbackContent.put("code", resultCode);
            callbackContent.put("content", callbackParams);
            // the content may carry the login token, so only the code is logged
            Log.i(TAG, "回调游戏, 方法 : " + methodName + ", code : " + resultCode);
            // nativeAndroid is non-null here for every caller in this class, because login, pay
            // and logout callbacks can only start after the runtime was created.
            nativeAndroid.callExternalInterface(methodName, callbackContent.toString());
        } catch (JSONException e) {
            Log.e(TAG,"callback game failed : " + e.getMessage());
        }
    }

    /**
     * Payment codes sent to the game: 0 success, -1 failed, -2 error, and -3 when a required field
     * is missing.
     */
    public void DoPay(JSONObject payInfo) {
        try {
            HashMap<String,Object> orderInfo=new HashMap<String, Object>();
            // uid and uname come from SDKSettings, not from the game's message.
            orderInfo.put("uid",SDKSettings.uid);
            orderInfo.put("uname",SDKSettings.uname);
            // getString throws JSONException for a missing key, which ends in code -3, and it
            // turns numbers into strings, so "pay_money": 6 becomes "6".
            orderInfo.put("role_id",payInfo.getString("role_id"));
            orderInfo.put("role_level",payInfo.getString("role_level"));
            orderInfo.put("role_name",payInfo.getString("role_name"));
            orderInfo.put("server_id",payInfo.getString("server_id"));
            orderInfo.put("server_name",payInfo.getString("server_name"));
            orderInfo.put("game_no",payInfo.getString("game_no"));
            orderInfo.put("pay_money",payInfo.getString("pay_money"));
            orderInfo.put("order_desc",payInfo.getString("order_desc"));
            orderInfo.put("order_name",payInfo.getString("order_name"));
            orderInfo.put("product_name",payInfo.getString("product_name"));
            orderInfo.put("productId",payInfo.getString("productId"));
            orderInfo.put("ext", payInfo.getString("ext"));
            // The activity is passed along with the order so the SDK can show its payment flow;
            // the outcome arrives in the callbacks below.
            sdk.pay(orderInfo, new PayCallback() {
                @Override
                public void onPaySuccess(int resultCode, String msg) {
                    Log.i(TAG, "支付成功 : " + msg);
                    callbackGame(0,"success","payCallback");
                }

                @Override
                public void onPayFailed(int resultCode, String msg) {
                    Log.i(TAG, "支付失败 : " + msg);
                    callbackGame(-1,msg,"payCallback");
                }

                @Override
                public void onPayError(String msg) {
                    Log.i(TAG, "支付错误 : " + msg);
                    callbackGame(-2,msg,"payCallback");
                }
            }, this);
        } catch (JSONException e) {
            SHLog.e("pay error : " + e.getMessage());
            callbackGame(-3,e.getMessage(),"payCallback");
        }
    }

    /**
     * 上报游戏角色数据
     * @param data  角色数据json对象
     */
    public void DoReport(JSONObject data) {
        Log.i(TAG,"上报参数 : " + data.toString());
        try {
            // getInt throws when type is missing, so nothing is uploaded and the error is only
            // logged.
            int type = data.getInt("type");
            // Game codes 0, 1 and 2 map to the SDK's create-role, enter-game and level-up types;
            // any other value is passed through unchanged.
            if(type == 0){
                type = UploadType.CREATEROLE;
            }else if(type == 1){
                type = UploadType.ENTERGAME;
            }else if(type == 2){
                type = UploadType.LEVELUP;
            }
            // Missing string fields become empty strings instead of aborting the report.
            String roleId = data.optString("roleId");
            String roleName = data.optString("roleName");
            String level = data.optString("level");
            String vipLevel = data.optString("vipLevel");
            String serverId = data.optString("serverId");
            String serverName = data.optString("serverName");
            String createTime = data.optString("createTime");
            String rolePower = data.optString("rolePower");
            String money = data.optString("money");
            String partyName = data.optString("partyName");
            String roleType = data.optString("roleType");

            sdk.uploadUserInfo(type, this, roleId, roleName, level, vipLevel, serverId, serverName, createTime, rolePower, money, partyName, roleType);
        } catch (JSONException e) {
            Log.i(TAG,"上报异常 : " + e.getMessage());
        }
    }

    /**
     * Fetches a CDN override and then starts the runtime; InitEgret is posted on every path, even
     * after a failed request, so a network problem delays startup but does not stop it.
     */
    private void checkVerPhp() {
        Log.d(TAG, "egret checkVerPhp");
        if (php_ver_url == null || php_ver_url.length() < 6) {
            InitEgret(true);
            return;
        }
        Runnable versionRequest = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The random v parameter makes each request URL differ; the response is
                    // expected to be JSON with a msg object holding a cdn string.
                    String path = php_ver_url + "cdn/version.php?v=" + Math.random() + "&type=android&version=" + WXCODE_VERSION;
                    Log.d(TAG, "egret checkVerPhp path " + path);
                    URL url = new URL(path);
                    connection = (HttpURLConnection) url.openConnection();
                    int code = connection.getResponseCode();
                    Log.d(TAG, "egret checkVerPhp code " + code);
                    // Any status other than 200 leaves new_php_cdn unchanged, so InitEgret uses
                    // CDN_HOST.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
                        BufferedReader reader = new BufferedReader(streamReader);
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        streamReader.close();
                        Log.d(TAG, "egret checkVerPhp resp " + response.toString());
                        // Bad JSON throws into the catch below; the code after the try still runs.
                        JSONObject json = new JSONObject(response.toString());
                        JSONObject msg = json.optJSONObject("msg");
                        if(msg != null){
                            new_php_cdn = msg.optString("cdn");
                            Log.d(TAG,"egret new_php_cdn  " + new_php_cdn);
                        }
                    } else {
                        Log.d(TAG,"egret new_php_cdn  error");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the response stream too, also when reading it threw.
                    if (connection != null) {
                        // Closes the connection on every path, also after a failed read.
                        connection.disconnect();
                    }
                }
                // InitEgret creates and attaches views, so it is posted back to the UI thread
                // instead of running on this worker thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InitEgret(true);
                    }
                });
            }
        };
        // The static field keeps a reference to the most recently started request thread.
        versionThread = new Thread(versionRequest);
        versionThread.start();
        Log.d(TAG,"egret versionRequest");
    }

    public void DoUserCenter(){
    }
}
