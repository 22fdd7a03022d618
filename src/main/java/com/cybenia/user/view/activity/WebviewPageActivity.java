/*
 * Hosts a WebView that loads a URL taken from the launching intent, or a customer-service URL from
 * ApiClient when the CUSTOMER_SERVICE_URL extra is present, and lets the page pick files to
 * upload. onCreate resolves the URL and builds the layout, then initProgressWebView configures the
 * view, registers the KKKSDK JavaScript bridge and installs both clients. The chrome client stores
 * the page's file callback in a field and starts one of three picker intents. onActivityResult
 * routes by request code, hands the result to that stored callback and clears it. The view client
 * records each started page in pageUrl, and getUserInfo compares its host against url before
 * returning role data.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.ToastUtil;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.ui.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview界面，根据传递进来的url加载
 * 客服链接有单独的入口，页面中可以选择图片等文件上传
 */
public class WebviewPageActivity extends Activity {

    /**
     * 选择文件
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser and answered and nulled in onActivityResult for both the ANDROID_5
     * and ANDROID_13 request codes; a new chooser request overwrites any earlier pending one.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid;

    private TextView titleView;
    protected ValueCallback<Uri> uploadFile;
    /**
     * The three request codes (1, 2 and 6) are distinct, so the switch in onActivityResult can
     * tell which picker returned.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private ProgressWebView progressWebView;
    /**
     * Resolved target of this screen, and also the reference whose host getUserInfo checks
     * against.
     */
    private String url;
    /**
     * The page the view shows now; the bridge answers only while it is on the host of url.
     */
    private volatile String pageUrl;
    /**
     * When true, onReceivedTitle blanks the title view instead of showing the page title.
     */
    private boolean isViewNullTitle;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_13 = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // webview_url is the default source; any non-null CUSTOMER_SERVICE_URL extra, even an
        // empty one, replaces it below.
        url = getIntent().getStringExtra("webview_url");
        /**
         * 判断客服链接，有一个单独的入口
         */
        if (getIntent().getStringExtra("CUSTOMER_SERVICE_URL") != null) {
            url = ApiClient.getInstance().getWebCustomerServiceUrl(WebviewPageActivity.this);
        }
        // The first read defaults to true and the second to false. If the extra is absent, this
        // check passes and the second read gives false; if it is false, the block is skipped. The
        // flag therefore ends up true only when the caller passes true.
        if (getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE", true)){
            isViewNullTitle = getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE", false);
        }
        // Finishing here leaves progressWebView null, which is why onActivityResult, doFinish and
        // onDestroy test it before use.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(this, "url为空");
            finish();
            return;
        }
        try {
            // Wrapped in try so a failure to set the acceleration flag cannot stop the screen from
            // opening.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 开启硬件加速
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题
        setContentView(ResUtil.getResId(this, "layout", "google_webview_page"));
        // The back button steps back through page history via doFinish, while the close icon below
        // ends the screen at once.
        Button button = findViewById(ResUtil.getResId(this, "id", "gowan_webview_back"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        titleView = findViewById(ResUtil.getResId(this, "id", "gowan_webview_title"));
        ImageView aldCloseView = findViewById(ResUtil.getResId(this, "id", "gowan_close"));
        aldCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewPageActivity.this.finish();
            }
        });
        initProgressWebView(this);
    }

    private void initProgressWebView(Context context) {
        // The WebView is built in code and added to the container from the layout.
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Registered before the first load so that page can already reach the KKKSDK object. Only
        // methods annotated with JavascriptInterface are callable from the page.
        progressWebView.addJavascriptInterface(new JavaScriptImp(), "KKKSDK");
        FrameLayout container = findViewById(ResUtil.getResId(this, "id", "gowan_webview_container"));
        container.addView(progressWebView);
        WebSettings webSettings = progressWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //可缩放
        webSettings.setSupportZoom(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //保存密码
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // 定位
        webSettings.setGeolocationEnabled(true);
        // Database and geolocation stores live in app-private directories created with mode 0.
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation",
                0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must come before getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Offline, an HTML error string from resources is shown instead of the target page.
        if (ApiClient.isNetworkConnected(this)) {
            Log.d("webview_page", "134:   " + url);

            progressWebView.loadUrl(url);
        } else {
            progressWebView.loadData(
                    getResources().getString(
                            ResUtil.getResId(this, "string",
                                    "ald_network_error_try")),
                    "text/html; charset=UTF-8", null);
        }
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start overwrites pageUrl, so the bridge sees the page now loading
                // rather than the first one.
                pageUrl = url;
                Logger.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                Logger.d("hitTestResult = " + hitTestResult);
                Logger.d("url = " + url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Past this check hitTestResult is non-null, since a null value returns early.
                    if (!view.canGoBack() || hitTestResult == null) {
                        Logger.d("!view.canGoBack()");
                        return false;
                    }
                    if (hitTestResult != null) {
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        }
                        if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("service.example")) {
                            return false;
                        }
                    }
                    view.loadUrl(url);
                }
                return true;
            }
        });
        /**
         * onShowFileChooser、openFileChooser打开选择上传文件的选择框
          */
        progressWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            // There is no @Override because openFileChooser is not part of the public
            // WebChromeClient API; older WebView versions look it up by this signature for
            // single-file upload.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                            String capture) {
                openFileChooserImpl(valueCallback);
            }

             //选择上传文件的选择框
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before branching so onActivityResult can answer whichever
                // picker returns. Returning true commits the app to invoking it later.
                mUploadMessageForAndroid = filePathCallback;
                // From Android 13 the system photo picker is used, which offers images only and at
                // most three; earlier versions get an ACTION_GET_CONTENT chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    openFileChooserImplForAndroid13(filePathCallback);
                }else {
                    openFileChooserImplForAndroid5(filePathCallback);
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("webview title:" + view.getTitle());
                // The offline check comes first and writes to titleView before the null test
                // below.
                if (!ApiClient.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                } else {
                    if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                        String webviewTitle = view.getTitle();
                        // Example: a 12-character title becomes its first 10 characters plus
                        // "...", 13 in all; titles of 10 or fewer characters are kept whole.
                        if (webviewTitle.length() > 10) {
                            webviewTitle = webviewTitle.substring(0, 10) + "...";
                        }
                        if(isViewNullTitle){
                            titleView.setText("");
                            return;
                        }
                        titleView.setText(webviewTitle);
                    }
                }
            }
        });
    }

    /**
     * 打开File文件选择器
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        Logger.d("open FileChooser");
        // Kept for FILECHOOSER_RESULTCODE, whose callback takes a single Uri rather than an array.
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    /**
     * 打开File文件选择器（多类型回调）
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        Logger.d("open FileChooser For Android5");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (getIntent().getStringExtra("CUSTOMER_SERVICE_URL") != null) {
            // 定义MIME类型
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
        }
        // Wraps the request in an explicit ACTION_CHOOSER with EXTRA_INTENT and a title, so the
        // user always sees the app list.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * 打开图片选择器
     */
    private void openFileChooserImplForAndroid13(ValueCallback<Uri[]> uploadMsg){
        Logger.d("open FileChooser For Android13");
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        // Allows up to three images; the picker returns its selection as ClipData, which
        // onActivityResult reads.
        intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
        startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_13);
    }

    /**
     * 文件选择结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Logger.d("webview onActivityResult");
        // Returns early when onCreate finished before the view was created.
        if (progressWebView == null) {
            return;
        }
        switch (requestCode){
            case FILECHOOSER_RESULTCODE_FOR_ANDROID_13:
                // A cancel or a missing intent still answers with an empty array, as the existing
                // note requires.
                if (intent == null || resultCode != Activity.RESULT_OK) {
                    // 取消选择时也要回调，否则页面无法再次打开选择框
                    if (mUploadMessageForAndroid != null) {
                        mUploadMessageForAndroid.onReceiveValue(new Uri[]{});
                        mUploadMessageForAndroid = null;
                    }
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // Each ClipData item becomes one array element, so picking two images yields
                    // an array of length 2.
                    Uri[] uris = new Uri[intent.getClipData().getItemCount()];
                    for (int i = 0; i < uris.length; i++) {
                        // 负责所选的文件
                        uris[i] = intent.getClipData().getItemAt(i).getUri();
                    }
                    mUploadMessageForAndroid.onReceiveValue(uris);
                    mUploadMessageForAndroid = null;
                }
                break;
            case FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                Logger.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
                if (mUploadMessageForAndroid == null) {
                    return;
                }
                // Example: RESULT_CANCELED makes result null, so an empty array rather than null
                // is delivered, and the field is cleared for the next request.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                if (result != null) {
                    mUploadMessageForAndroid.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid = null;
                break;
            case FILECHOOSER_RESULTCODE:
                Logger.d("onActivityResult FILECHOOSER_RESULTCODE");
                if (mUploadMessage == null) {
                    return;
                }
                Uri result1 = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                // The single-Uri callback receives null when the pick was cancelled.
                mUploadMessage.onReceiveValue(result1);
                mUploadMessage = null;
                break;
        }

    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    /**
     * Shared by the back button and system back: steps back while history exists, otherwise closes
     * the screen.
     */
    private void doFinish() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * An inner instance class, so bridge calls can read the activity's url and pageUrl. pageUrl is
     * volatile because bridge calls arrive on a WebView thread, not the UI thread that writes it.
     */
    public class JavaScriptImp {
        public void copy() {

        }

        @JavascriptInterface
        public String getUserInfo() {
            String roleinfoStr = "";
            // Returns "" unless role data exists and the current page's host equals the host of
            // url. A page that has navigated to any other host gets the empty string.
            String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            if (AldTempData.getInstance().roleData != null && pageHost != null && pageHost.equals(Uri.parse(url).getHost())){
                try{
                    // Builds a new JSONObject from the string form, so the user fields put below
                    // go only into this new object.
                    JSONObject roleData = new JSONObject(AldTempData.getInstance().roleData.toString());
                    if (AldUserInitData.getInstance().mSession != null) {
                        roleData.put("userId", AldUserInitData.getInstance().mSession.sessionId);
                        roleData.put("userName", AldUserInitData.getInstance().mSession.userName);
                    }
                    roleinfoStr =  roleData.toString();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            Logger.d("android to js value :" +roleinfoStr);
            return roleinfoStr;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed along with the screen; it is null here when onCreate returned
        // early.
        super.onDestroy();
        if (progressWebView != null) {
            progressWebView.destroy();
        }
    }
}
