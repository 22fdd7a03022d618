/*
 * Static helpers for screen size and dp conversion, device and network identifiers, a CPU-based
 * high-end device check, MD5 hex digests, URL and Base64 encoding, key lookup in asset files and
 * manifest meta-data, and small widget and package-info helpers. They keep no mutable state; each
 * reads from the passed Context or platform APIs on every call. Those that catch errors fall back
 * to an empty string, null or 0 instead of throwing; readAssertFileWithKey declares IOException
 * and getParamCnfValuebyKey is the variant that absorbs it.
 */
package com.fenvolin.goddess.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;

public class Utils {
    public static final String TAG = "Utils";

    /**
     * 获取设备高度
     *
     * @param context
     * @return height
     */
    public static int getDeviceHeight(Context context) {
        // Returns the default display's height in pixels, read fresh on each call.
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        return display.getHeight();
    }

    //高端机型判断
    public static boolean isHighPerformanceDevice() {
        // The identifiers are lowercase because getCPUInfo lowercases the whole /proc/cpuinfo
        // text; any substring hit returns true, and an unreadable file yields empty text and so
        // false.
        String[] highPerformanceChipsetBrands = {
                "sm8250",
                "sm8350",
                "sm8450",
                "sm8550",
                "mt6893",
                "mt6895",
                "mt6983",
                "mt6985",
        };

        String cpuInfo = getCPUInfo();
        for (String highPerformanceChipsetBrand : highPerformanceChipsetBrands) {
            if (cpuInfo.contains(highPerformanceChipsetBrand)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs several Build fields unconditionally through android.util.Log rather than SHLog, then
     * returns the lowercased contents of /proc/cpuinfo with lines joined without separators.
     */
    private static String getCPUInfo(){

        Log.i("egret","arch : " + System.getProperty("os.arch"));
        Log.i("egret","abi : " + Build.CPU_ABI);

        String Hardware = Build.HARDWARE;
        String Board = Build.BOARD;
        String Model = Build.MODEL;
        String Product = Build.PRODUCT;
        String Bootloader = Build.BOOTLOADER;
        String Device = Build.DEVICE;
        String Brand = Build.BRAND;
        String Manufacturer = Build.MANUFACTURER;
        String Display = Build.DISPLAY;
        String SOCMODEL = "";

        // Build.SOC_MODEL exists only from API 31 (S), so older devices log an empty value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            SOCMODEL = Build.SOC_MODEL;
        }

        Log.i("egret","HARDWARE : " + Hardware);
        Log.i("egret","BOARD : " + Board);
        Log.i("egret","MODEL : " + Model);
        Log.i("egret","PRODUCT : " + Product);
        Log.i("egret","MANUFACTURER : " + Manufacturer);
        Log.i("egret","BOOTLOADER : " + Bootloader);
        Log.i("egret","DEVICE : " + Device);
        Log.i("egret","BRAND : " + Brand);
        Log.i("egret","DISPLAY : " + Display);
        Log.i("egret","SOC_MODEL : " + SOCMODEL);

        StringBuilder builder = new StringBuilder();

        try {
            // An IOException while reading leaves whatever was appended so far, which may be
            // nothing.
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line = "";
            while ((line = br.readLine()) != null){
                builder.append(line.toLowerCase());
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * 获取设备宽度
     *
     * @param context
     * @return width
     */
    public static int getDeviceWidth(Context context) {
        // Width counterpart of getDeviceHeight, using the same default display.
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        return display.getWidth();
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds by adding 0.5 before truncating: at density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1,
        // returned as 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取设备mac地址
     *
     * @param context
     * @return String
     */
    public static String getLocalMacAddress(Context context) {
        // Returns whatever WifiInfo reports as the MAC address for the current connection;
        // SDKSettings hashes this value into customer_id.
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取设备版本
     *
     * @return String
     */
    public static String getDeviceVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     *
     * @return String
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * @param context
     * @return
     * @Description:得到国际移动用户识别码(International Mobile Subscriber
     * Identification Number) 移动用户所属国家代号3位 移动网号2位 移动用户识别码(0前补齐)10位
     * @Return:String
     */
    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    /**
     * @param context
     * @Description:得到集成电路卡识别码(Integrated Circuit CardIdentity) 固化在手机SIM卡中
     * @Return:String
     */
    public static String getIccid(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 获取MD5数字签名的32位16进制数
     *
     * @param s
     * @return
     */
    public static String getMD5(String s) {
        // Hashes the platform-default-charset bytes of s and renders the 16-byte digest as 32
        // lowercase hex characters, two per byte.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so masking with 0xf after the shift keeps only
                // the high nibble: byte -1 becomes 0xffffffff, >>> 4 gives 0x0fffffff, & 0xf gives
                // 15, so -1 prints as "ff".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, including a null input failing at getBytes, so
        // callers can receive null.
        return null;
    }

    /**
     * url转码
     *
     * @param paramString
     * @return
     */
    public static String toURLEncoded(String paramString) {
        // Null and empty input both give an empty string, as does an encoding failure.
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            // Decodes the default-charset bytes back as UTF-8 before form-encoding, where spaces
            // become + and reserved characters %XX; "a b&c" becomes "a+b%26c".
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            System.out.println("toURLEncoded error:" + paramString + "," + localException);
        }

        return "";
    }

    /**
     * url解码
     *
     * @param paramString
     * @return
     */
    public static String toURLDecoded(String paramString) {
        // Mirrors toURLEncoded: null or empty input and decode failures such as a malformed %
        // escape return an empty string, and "a+b%26c" decodes to "a b&c".
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLDecoder.decode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            System.out.println("toURLDecoded error:" + paramString + "," + localException);
        }

        return "";
    }

    /**
     * Base64编码
     *
     * @param paramString
     * @return
     */
    public static String getBase64(String paramString) {
        // NO_WRAP keeps the output on one line with no trailing newline; null or empty input
        // returns an empty string, and "abc" encodes to "YWJj".
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            String str = new String(Base64.encode(paramString.getBytes(),
                    Base64.NO_WRAP));
            return str;
        } catch (Exception localException) {
            System.out.println("toURLDecoded error:" + paramString + ","
                    + localException);
        }

        return "";
    }

    /**
     * 使用key来读取对应的value。
     *
     * @param context    上下文
     * @param file_name  文件名
     * @param key        key字段
     * @return string    字符串，如果没找到返回空。
     * @throws IOException
     */
    public static String readAssertFileWithKey(Context context, String file_name, String key) throws IOException {
        // Takes the first line that contains key anywhere, not only as a prefix, and returns the
        // text after its first '='; a line without '=' comes back whole because indexOf gives -1.
        // Key game_id on line "game_id=42" returns "42". No match returns an empty string, and a
        // missing file throws IOException from open.
        InputStream stream = context.getAssets().open(file_name);

        InputStreamReader inputReader = new InputStreamReader(stream);
        BufferedReader bufReader = new BufferedReader(inputReader);

        String result = "";
        String line = "";
        while ((line = bufReader.readLine()) != null) {
            if (line.contains(key)) //表明对应的值已经找到。
            {
                result = line.substring(line.indexOf("=") + 1, line.length());
                break;
            }
        }
        bufReader.close();
        return result;
    }

    /**
     * 通过key读取对应的value
     *
     * @param context    上下文
     * @param file_name  文件名
     * @param key        key字段。
     * @return string    字符串，如果没找到返回空。
     */
    public static String getParamCnfValuebyKey(Context context, String file_name, String key) {
        // Same lookup as readAssertFileWithKey, but an IOException such as a missing asset is
        // printed and turned into an empty string.
        try {
            return readAssertFileWithKey(context, file_name, key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取源数据
     *
     * @param context
     * @param metaName
     * @return
     */
    public static String GetApplicationMetaData(Context context, String metaName) {
        // Null or empty names return an empty string without querying the package manager.
        if (metaName == null || metaName.isEmpty()) {
            Log.e(TAG, "metaName is empty when call GetApplicationMetaData");
            return "";
        }

        Object result = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Absent meta-data, a missing key or a failed package lookup all end as an empty
            // string at the return.
            result = appInfo.metaData == null ? null : appInfo.metaData.get(metaName);

            // get ref id
            if (result != null && result.toString().contains("ref=")) {
                String refid = result.toString().split("=")[1];
                result = GetApplicationMetaData(context, refid);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "must config application meta data : " + metaName);
        }

        // toString also converts non-string meta-data such as integers, so 1001 becomes "1001".
        return (result != null ? result : "").toString();
    }

    /**
     * 获取真实ip
     *
     * @return
     */
    public static String getUserIp() {
        // Returns the first non-loopback IPv4 address in interface and address enumeration order,
        // so on multi-interface devices the pick depends on that order; any exception or no match
        // gives an empty string.
        String hostIP = "";
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    if (ia instanceof Inet4Address && !ia.isLoopbackAddress()) {
                        hostIP = ia.getHostAddress().toString();
                        return hostIP;
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 判断是否为空
     *
     * @param paramString
     * @return
     */
    public static boolean judgeStrNull(String paramString) {
        // True only for null or an empty string; whitespace-only strings count as non-empty.
        if (paramString == null || paramString.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the hint with title rendered at size num over its whole length; any earlier hint is
     * overwritten.
     */
    public static void setEditTextHintSize(EditText editText, int num, String title) {
        SpannableString ss = new SpannableString(title);  //定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(num, true);  //设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));  //一定要进行转换,否则属性会消失
    }

    /**
     * Returns 0 when the package lookup fails; SDKSettings stores the result in versionCode.
     */
    public static int getVersionCode(Context mContext) {

        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Loads the application's display label; a failed package lookup prints the error and returns
     * an empty string.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo == null ? "" : packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveSharedPreferences(Context context) {

    }


}
