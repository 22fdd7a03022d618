/*
 * Reports device activation to the server once the network is up, retrying on a main-looper
 * handler. getInstance keeps the first Activity and derives activeRule from its package name plus
 * the channel id. sdkActive then starts a loop that checks connectivity every second and calls
 * deviceActivate. It posts another attempt a second later whenever the response is not parseable
 * JSON.
 */
package com.cybenia.common.module.activate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 激活
 */
public class DeviceActivateSdkManager {


    private static DeviceActivateSdkManager initSdkManager;
    // 激活
    private ApiClientHandle handle ;
    private static Activity activity;
    static String  activeRule;

    /**
     * Only the first call stores the Activity; Activities passed on later calls are ignored.
     */
    public static DeviceActivateSdkManager getInstance(Activity activity){
        if(initSdkManager == null){
            initSdkManager = new DeviceActivateSdkManager();
            DeviceActivateSdkManager.activity =activity;
            activeRule = DeviceActivateSdkManager.activity.getPackageName() + Utils.ConfigUtil.getChannelId(activity);
        }
        return initSdkManager;
    }


    public void sdkActive(){
        sdkActiveReport(activity);
    }

    /**
     * Handler with default message handling, used only for postDelayed retries on the main looper.
     */
    static class ApiClientHandle extends Handler {
        public ApiClientHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private void sdkActiveReport(final Activity activity) {
        // The handler is created lazily so the retry loop reuses one instance.
        if (handle == null) {

            handle = new ApiClientHandle(Looper.getMainLooper());
        }
        // 无网络时每秒重试一次
        if (!ApiClient.getInstance().isNetworkConnected(activity)) {
            handle.postDelayed(() -> sdkActiveReport(activity), 1000);
            return;
        }

        ApiClient.getInstance().deviceActivate(new ApiCallBack() {

            @Override
            public void onFinish(String result) {
                Logger.d("SDK激活：" + result);
                // Any parseable JSON response ends the loop whatever its code. Only a parse
                // failure schedules another attempt, and there is no retry limit.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.optInt("code");

                } catch (JSONException e) {
                    // 首次安装激活，网络要求较高，强制捕获异常，循环等待激活成功
                    if(handle == null){
                        handle = new ApiClientHandle(Looper.getMainLooper());
                    }
                    handle.postDelayed(() -> sdkActiveReport(activity), 1000);
                    e.printStackTrace();
                }
            }

        });

    }










}
