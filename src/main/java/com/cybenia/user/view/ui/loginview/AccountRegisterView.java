/*
 * Builds the account sign-up screen: it looks up its widgets by resource name, fills in a random
 * username and password, and removes spaces as the player types. Navigation links and the register
 * button pass their tagged views to the shared click listener. The public accountRegister method
 * does the sign-up itself. It checks the policy box, validates the fields and sends the request.
 * When the result is accepted, it saves a screenshot of the window to the gallery if image
 * permission is granted, then reports success. The two listeners given to the constructor are kept
 * for the view's lifetime and receive every outcome.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.module.advert.AdvertSdkObserverApi;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class AccountRegisterView extends BaseStackView {

    /**
     * Shared click listener: it receives the tagged navigation views and the register button, and
     * is also passed to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;
    /**
     * Gets success() when a registration response is accepted and failure(1) when
     * dealLoginOrRegisterResult rejects it.
     */
    private LoginActivity.LoginResultListener loginResultListener;
    /**
     * Policy consent box; accountRegister shows a toast and stops while it is unchecked.
     */
    private CheckBox checkbox;
    private EditText userName;
    private EditText password;


    public AccountRegisterView(Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(context, "google_register");
        // Both listeners must be assigned before initView runs, because initView attaches listener
        // to the views; reversing the order would attach null.
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        // Runs after super, which supplies contentView, the view that initView searches for its
        // widgets.
        initView(context);
        // 上报登录注册页面显示。
        AdvertSdkObserverApi.getInstance().notifyAdvertReport(context.getApplicationContext(), AdvertStatusEnum.SDK_LOGIN_PAGE, null);
    }

    /**
     * Finds each widget by resource name through Utils.ResUtil, sets tags and handlers, and
     * attaches the watchers before the random values are written.
     */
    private void initView(final Context context) {
        //已有账号 返回
        LinearLayout goBackLogin = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_existing_account"));
        // The tag tells the shared listener which operation this view stands for.
        goBackLogin.setTag(LoginActivity.OPERATE_ACCOUNT_LOGIN);
        goBackLogin.setOnClickListener(listener);
        //快捷登录
        LinearLayout go2Login = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_other_login"));
        go2Login.setTag(LoginActivity.OPERATE_LOGIN_MAIN);
        go2Login.setOnClickListener(listener);

        //隐私政策
        checkbox = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_privacy_policy_checkbox"));
        TextView privacyPolicy = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_privacy_policy"));
        // The policy link opens PrivacyPolicyActivity directly instead of going through the shared
        // listener.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                        context.startActivity(intent);
                    }
                });

        //账号
        userName = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_login_account_username"));
        //输入提示变大写
        userName.setTransformationMethod(new Utils.AllCapTransformationMethod());
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes spaces by splitting on " " and joining the parts, so "ab c" becomes
                // "abc".
                if(s.toString().contains(" ")){
                    FLogger.d("userName:"+s);
                    String[] parts = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for(int i=0;i<parts.length;i++){
                        sb.append(parts[i]);
                    }
                    // setText calls onTextChanged again, but the new text has no space, so the
                    // second call does nothing.
                    userName.setText(sb.toString());
                    // start is where the edit began. Typing a space at index 2 of "abcd" gives "ab
                    // cd", which is rebuilt to "abcd" with the cursor back at 2.
                    userName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //密码
        password = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_register_account_password"));
        // Same space removal as the username watcher, but without logging the text.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().contains(" ")){
                    String[] parts = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for(int i=0;i<parts.length;i++){
                        sb.append(parts[i]);
                    }
                    password.setText(sb.toString());
                    password.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //随机账号密码
        String randomUserName = Utils.RegexUtil.getRandomUserName();
        // The watchers are already attached, so any space in a generated value is removed as soon
        // as it is set.
        userName.setText(randomUserName);
        String randomPassword = Utils.RegexUtil.getRandomPassword();
        password.setText(randomPassword);


        //注册
        Button register = contentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_register_account_register"));
        // This tag is what the shared listener receives when register is clicked; the click is
        // reported before the view is forwarded.
        register.setTag(LoginActivity.OPERATE_ACCOUNT_REGISTER);
        register.setOnClickListener(new View.OnClickListener() {
            //点击操作
            @Override
            public void onClick(View view) {
                // 上报点击注册按钮。
                AdvertSdkObserverApi.getInstance().notifyAdvertReport(AdvertStatusEnum.SDK_CLICK_REGISTER_BUTTON, null);
                listener.onClick(view);
            }
        });
    }

    /**
     * Runs its steps in order: consent, then userNameAndPasswordValidation, then the request.
     * Either check can return early, and then no network call is made.
     */
    public void accountRegister(final Activity context) {
        if (!checkbox.isChecked()) {
            // The toast text joins two string resources with no separator between them.
            String message = context.getResources().getString(Utils.ResUtil.getResId( context.getApplicationContext(), "string", "lp_pleas_check")) +
                    context.getResources().getString(Utils.ResUtil.getResId( context.getApplicationContext(), "string", "lp_privacy_policy"));
            Utils.ToastUtil.show( context.getApplicationContext(), message);
            return;
        }
        // Validation runs under the account login mode, the same mode later given to
        // dealLoginOrRegisterResult.
        if (userNameAndPasswordValidation(LoginMode.getInstance().account, context, userName.getText().toString(), password.getText().toString())) {

            //注册
            final Dialog dialog = DialogHelper.showProgress(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
            dialog.show();
            // 上报 进入 服务器注册/登陆。
            AdvertSdkObserverApi.getInstance().notifyAdvertReport(context.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
            // The fields are read again here and again in onFinish, so each read uses whatever the
            // EditTexts hold at that moment.
            ApiClient.getInstance().register(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String responseResult) {
                    dialog.dismiss();
                    // The dialog is dismissed before the result is examined, so it closes whether
                    // the response is accepted or not.
                    if (dealLoginOrRegisterResult(LoginMode.getInstance().account, true, userName.getText().toString(), password.getText().toString(), responseResult, listener)) {
                        //保存图片
                        if (Utils.PermissionUtil.checkImagePermission(context)) {
                            screenshot_pic(context);
                            // The toast is posted with runOnUiThread so it is shown on the UI
                            // thread whatever thread onFinish runs on.
                            context.runOnUiThread(() ->
                                    Toast.makeText(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                                            .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_account_pwd_success_save_album")), Toast.LENGTH_LONG).show()
                            );
                        } else {
                            context.runOnUiThread(() -> Toast.makeText(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                                    .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_storage_permissions_missing")), Toast.LENGTH_LONG).show());
                        }

                        loginResultListener.success();
                    } else {
                        // Only a rejection reaches here; account registration reports failure code
                        // 1, while AutoLoginView uses 0.
                        loginResultListener.failure(1);
                    }
                }
            });
        }
    }

    /**
     * Takes a copy of the decor view's drawing cache and writes it as a PNG. On Android R and
     * above it goes through MediaStore; below R it is written as a file in the public DCIM folder.
     * It returns quietly if no bitmap or stream can be obtained.
     */
    public void screenshot_pic(Activity activity) {
        View dView = activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        // createBitmap copies the cache, so the saved image does not depend on the drawing cache
        // buffer.
        Bitmap bmp = dView.getDrawingCache() == null ? null : Bitmap.createBitmap(dView.getDrawingCache());
        if (bmp == null)
            return;
        OutputStream outStream = null;
        // A random UUID name makes each call write a new image; the exists/delete check below only
        // matters if a name repeats.
        String fileName = UUID.randomUUID().toString().trim();
        String mSaveFile = null;
        FLogger.d("保存截屏！");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // Files go under DCIM/Camera. The name has no extension here, and the MIME type tells
            // MediaStore it is a PNG.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            ContentResolver resolver = activity.getContentResolver();
            // A null Uri means MediaStore refused the insert, so nothing is written.
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null)
                return;
            try {
                FLogger.d("保存路径为="+insertUri);
                outStream = resolver.openOutputStream(insertUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Below R the path is built by hand, and the ".png" extension is added to the UUID
            // name.
            mSaveFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + fileName
                    + ".png";
            File f = new File(mSaveFile);
            if (f.exists()) {
                f.delete();
            }
            try {
                FLogger.d("保存路径为="+mSaveFile);
                outStream = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Either branch leaves outStream null when opening the stream failed, and then the bitmap
        // is dropped.
        if (outStream == null)
            return;
        // PNG is lossless, so Android ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        if (outStream != null) {
            try {
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Scanned once written, so the image shows in the gallery below Android R.
        if (mSaveFile != null) {
            MediaScannerConnection.scanFile(activity, new String[]{mSaveFile}, null, null);
        }
    }

}
