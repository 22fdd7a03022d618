/*
 * Gathers SDK-wide configuration and device details into public static fields that the rest of the
 * SDK reads. initSetting fills the manifest and device fields before it returns, then a background
 * task fetches the advertising ID, derives and persists customer_id, logs a summary and calls the
 * listener's initSuccess. gameId and the other synchronous fields are ready when initSetting
 * returns, while google_advertising_id and customer_id are final only once initSuccess fires.
 * isDebug gates all SHLog and SHToast.dshow output.
 */
package com.fenvolin.goddess.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class SDKSettings {
    public static boolean isLandscape; // 屏幕方向
    public static String sdkVersion = "1.5.2"; // 版本号
    public static String tokenid;
    public static String zgsk;
    public static String openId = null;
    public static String uid; // 用户id
    public static String timestamp; // 时间戳
    public static String TAG = "SHSDK"; // log TAG
    public static boolean isDebug; // 是否输出调试日志
    public static boolean isOutSea = true; // 是否是海外版（true为海外版，false为国内版）
    public static boolean isCenterTest = false;
    public static boolean hasAcount = false;
    public static boolean rememberAccount = true;
    /**
     * It is called from the background task in initSetting, so a non-null listener is required.
     */
    private static InitSettingListener sInitSettingListener; // 初始化监听器
    /**
     * Raw manifest values for game_id and channel_id, kept so logInfo can print them beside their
     * string forms.
     */
    private static Object gameIdValue;
    private static Object channelIdValue;
    public static String gameId; // 游戏索引
    public static String channelId; // 渠道索引

    // 设备相关
    public static String mac;// 设备mac
    public static String version; // 设备系统版本
    public static String model; // 设备型号
    public static int versionCode; // app版本
    /**
     * Stays empty until the background lookup yields an ID, and is reset to empty when that lookup
     * throws.
     */
    public static String google_advertising_id = ""; // 谷歌广告ID

    // 渠道相关
    public static String uname; // 用户名
    public static String roleName; // 角色名
    public static String ad_channel_id; // 广告渠道id
    public static String google_key; // google key
    public static String appsflyer_dev_key; // AppsFlyer
    public static String facebook_id; // facebook id
    public static String gameNoticeUrl; // 游戏公告地址

    // 海外版需要的数据
    public static String customer_id; // 唯一标识

    // 前缀
    public static final String ASSETS_DIR = "shsdkconf/";

    // 存储
    public static boolean isFirstRun; // 第一次启动
    public static boolean isFloatWindowInit = false; // 是否初始化浮动球

    //读取配置与设备信息，并在子线程中获取Google广告ID
    public static void initSetting(final Context context, InitSettingListener initSettingListener)
            throws Exception {
        // A NameNotFoundException here reaches the caller before any field or the listener is
        // assigned.
        ApplicationInfo applicationInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        sInitSettingListener = initSettingListener;

        // 获取渠道信息
        gameIdValue = applicationInfo.metaData == null ? null : applicationInfo.metaData.get("game_id");
        channelIdValue = applicationInfo.metaData == null ? null : applicationInfo.metaData.get("channel_id");
        // String.valueOf turns a missing key into the text "null" and an integer meta-data value
        // such as 1001 into "1001".
        gameId = String.valueOf(gameIdValue);
        channelId = String.valueOf(channelIdValue);

        //获取设备信息
        mac = Utils.getLocalMacAddress(context); //mac地址
        version = Utils.getDeviceVersion(); //系统版本
        model = Utils.getDeviceModel(); //设备型号

        //获取ad_channel_id; google_key; appsflyer_dev_key
        ad_channel_id = Utils.GetApplicationMetaData(context, "ad_channel_id");
        google_key = Utils.GetApplicationMetaData(context, "google_key");
        appsflyer_dev_key = Utils.GetApplicationMetaData(context, "appsflyer_dev_key");
        facebook_id = Utils.GetApplicationMetaData(context, "com.facebook.sdk.ApplicationId");

        versionCode = Utils.getVersionCode(context); //获取app的版本号

        //在子线程中获取GoogleAdId
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    //返回Google广告ID标识码
                    String adId = adInfo.getId();
                    //Google广告ID标识码不为空则保存
                    if(adId != null){
                        // With a null ID the field keeps its earlier value rather than being
                        // cleared.
                        google_advertising_id = adId;
                        SHLog.w("google_advertising_id:>>>>>>" + google_advertising_id);
                    }
                    else{
                        // Without an ID (limited ad tracking) initialization still completes.
                        SHLog.e("gaid(google_advertising_id) is null");
                    }
                } catch (IllegalStateException | GooglePlayServicesRepairableException | IOException
                        | GooglePlayServicesNotAvailableException exception) {
                    //如果获取不到Google广告ID，设置Google广告ID为空，但依然执行后面的初始化步骤
                    google_advertising_id = "";
                    // Only the four listed exception types are caught; after any of them the task
                    // still builds customer_id and reports success.
                    SHLog.w("can not get the google_advertising_id");
                    exception.printStackTrace();
                }
                //生成customerId
                customer_id = generateCustomerId(context);
                //打印初始化信息
                logInfo();
                //回调初始化成功
                sInitSettingListener.initSuccess();
            }
        });
    }

    /**
     * Writes all collected fields as one warning through SHLog, so it prints nothing unless
     * isDebug is set.
     */
    private static void logInfo() {
        SHLog.w("\nsdkVersion:" + sdkVersion + ","
                + "\ng:" + gameIdValue + ","
                + "\nc:" + channelIdValue + ","
                + "\ngame_id:" + gameId + ","
                + "\nchannelId:" + channelId + ","
                + "\nmac:" + mac + ","
                + "\nversion:" + version + ","
                + "\nmodel:" + model + ","
                + "\nad_channel_id:" + ad_channel_id + ","
                + "\ngoogle_adid:" + google_advertising_id + ","
                + "\ngoogle_key:" + google_key + ","
                + "\nappsflyer_dev_key:" + appsflyer_dev_key +  ","
                + "\nfacebook_id:" + facebook_id + ","
                + "\nversionCode:" + versionCode + ","
                + "\ncustomer_id:" + customer_id+ ".");
    }

    //生成customerId的规则
    private static String generateCustomerId(Context context){
        //检查本地是否保存有customer_id，若没有则重新生成
        if (PreferencesUtils.getString(context,"CustomerId").equals("")) {
            // Runs only when no CustomerId is stored; the current time makes each generated value
            // distinct, and saving it lets later launches reuse the first ID. The advertising ID
            // step has finished by now, so its result is part of the hashed input.
            String customerId = Utils.getMD5(mac + google_advertising_id + System.currentTimeMillis());
            PreferencesUtils.putString(context,"CustomerId",customerId);
        }
        // Returns what preferences now hold under CustomerId rather than the local variable.
        return PreferencesUtils.getString(context,"CustomerId");
    }

    /**
     * initSuccess is called on the background thread, so UI work inside it has to be posted to the
     * main thread.
     */
    public interface InitSettingListener {
        void initSuccess();
    }
}
