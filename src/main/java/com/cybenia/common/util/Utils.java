/*
 * Static helpers for the SDK: resource lookup and dp conversion, main-thread toasts, one
 * SharedPreferences file, the cached assets config, account format rules and random credentials, a
 * storage permission check, clipboard copy, the saved account list, and an upper-case display
 * filter. ConfigUtil reads its file once and keeps it for the process. ToastUtil and UserFileUtil
 * hold an application Context in static state, and UserFileUtil keeps the first one it is given.
 * ApiClient reads ConfigUtil for every request and writes the account list through UserFileUtil
 * after a login.
 */
package com.cybenia.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ReplacementTransformationMethod;
import android.widget.Toast;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.user.UserInfo;
import com.cybenia.user.UserInfoList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static class ResUtil {

        /**
         * Resource id by name, e.g. getResId(ctx, "layout", "ald_login"); 0 when there is none.
         */
        public static int getResId(Context context, String type, String name) {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }

        public static int dpToPx(Context context, int dp) {
            // Rounds to the nearest pixel: adding 0.5f and then the int cast truncates. Example:
            // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    /**
     * Toasts shown on the main thread, whatever thread asks.
     */
    public static class ToastUtil {
        /**
         * Set by init; show(String) reads it, so init must run before that overload is used.
         */
        private static Context mContext;

        public static void init(Context context) {
            // The application context is kept so that the static field holds no Activity.
            mContext = context.getApplicationContext();
        }

        public static void show(String msg) {
            show(mContext, msg);
        }

        public static void show(Context context, int resId) {
            show(context, context.getString(resId));
        }

        public static void show(Context context, String msg) {
            show(context, msg, Toast.LENGTH_SHORT);
        }

        public static void show(final Context context, final String msg, final int duration) {
            Runnable toast = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            };
            // On the main thread the toast shows at once; from any other thread it is posted to
            // the main looper and shows later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                toast.run();
            } else {
                new Handler(Looper.getMainLooper()).post(toast);
            }
        }
    }

    /**
     * One app-private preferences file for the SDK's flags and values.
     */
    public static class SpUtils {
        /**
         * Every key shares this one file, so two features that use the same key name overwrite
         * each other.
         */
        private static final String SP_NAME = "ald_sdk_sp";

        private static SharedPreferences sp(Context context) {
            return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        public static boolean getBooleanValue(Context context, String key) {
            // The defaults are false, 0 and "", so a missing key cannot be told apart from a
            // stored default.
            return sp(context).getBoolean(key, false);
        }

        public static void setBooleanValue(Context context, String key, boolean value) {
            // apply() updates memory at once and writes to disk in the background, so a read right
            // after sees the new value.
            sp(context).edit().putBoolean(key, value).apply();
        }

        public static int getIntValue(Context context, String key) {
            return sp(context).getInt(key, 0);
        }

        public static void setIntValue(Context context, String key, int value) {
            sp(context).edit().putInt(key, value).apply();
        }

        public static String getStringValue(Context context, String key) {
            return sp(context).getString(key, "");
        }

        public static void setStringValue(Context context, String key, String value) {
            sp(context).edit().putString(key, value).apply();
        }
    }

    /**
     * Settings from the packaged assets file ald_config.ini (key=value lines), read once.
     */
    public static class ConfigUtil {
        public static final String CONFIG_FILE = "ald_config.ini";
        public static final String LANGUAGE = "LANGUAGE";
        private static final String CHANNEL_ID = "CHANNEL_ID";
        private static final String GAME_ID = "GAME_ID";
        /**
         * Null until the first load; after that it is never reloaded.
         */
        private static Map<String, String> config;

        /**
         * The value of key, or defaultValue when the file has no such key.
         */
        public static String readConfigFromFile(Context context, String key, String defaultValue) {
            String value = load(context).get(key);
            return value == null ? defaultValue : value;
        }

        public static String getChannelId(Context context) {
            return readConfigFromFile(context, CHANNEL_ID, "");
        }

        public static String getGameId(Context context) {
            return readConfigFromFile(context, GAME_ID, "");
        }

        /**
         * Synchronized so that concurrent first reads parse the file once. A missing or unreadable
         * file is logged and an empty map is cached, so every later lookup returns its default
         * without retrying.
         */
        private static synchronized Map<String, String> load(Context context) {
            if (config != null) {
                return config;
            }
            Map<String, String> values = new HashMap<>();
            try (InputStream in = context.getAssets().open(CONFIG_FILE);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    int index = line.indexOf('=');
                    // Lines are trimmed first. Comment lines starting with # or ; are skipped, as
                    // are lines with no '=' and lines starting with '=' (empty key). The split is
                    // at the first '=', so "URL = a=b" gives key "URL" and value "a=b", and a
                    // later duplicate key replaces an earlier one.
                    if (line.startsWith("#") || line.startsWith(";") || index <= 0) {
                        continue;
                    }
                    values.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            } catch (IOException e) {
                FLogger.d("read " + CONFIG_FILE + " error: " + e.getMessage());
            }
            config = values;
            return config;
        }
    }

    /**
     * Account rules: user names start with a letter and have 6-18 letters or digits; passwords
     * have 6-18 letters or digits.
     */
    public static class RegexUtil {
        private static final SecureRandom RANDOM = new SecureRandom();
        private static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private static final String DIGITS = "0123456789";

        /**
         * matches tests the whole string, so only a one-character string that is an ASCII letter
         * passes; "ab" fails.
         */
        public static boolean usernameBegin(String firstChar) {
            return firstChar.matches("[a-zA-Z]");
        }

        public static boolean usernameValidationForLogin(String userName) {
            // One leading letter plus 5 to 17 letters or digits gives a length of 6 to 18, ASCII
            // only.
            return userName.matches("[a-zA-Z][a-zA-Z0-9]{5,17}");
        }

        public static boolean passwordValidation(String password) {
            return password.matches("[a-zA-Z0-9]{6,18}");
        }

        public static boolean phoneValidation(String phone) {
            // An optional leading '+', then 6 to 15 digits, with no spaces or dashes.
            return phone.matches("\\+?[0-9]{6,15}");
        }

        public static boolean idNumberValidation(String idNumber) {
            // Either 17 digits followed by a digit, X or x (18 characters), or exactly 15 digits.
            return idNumber.matches("[0-9]{17}[0-9Xx]|[0-9]{15}");
        }

        /**
         * A letter then 7 letters or digits, upper case as the register screen shows it.
         */
        public static String getRandomUserName() {
            // Eight characters in all, so the name passes usernameValidationForLogin.
            return UPPER.charAt(RANDOM.nextInt(UPPER.length())) + random(UPPER + DIGITS, 7);
        }

        public static String getRandomPassword() {
            // Eight lowercase letters or digits, within passwordValidation's range of 6 to 18.
            return random("abcdefghijklmnopqrstuvwxyz" + DIGITS, 8);
        }

        /**
         * Each character is drawn independently and uniformly from chars, so repeats are possible.
         */
        private static String random(String chars, int length) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
            }
            return sb.toString();
        }
    }

    public static class PermissionUtil {

        /**
         * Whether a picture may be saved to the gallery: always from Android 10 (MediaStore),
         * before that only with the storage permission.
         */
        public static boolean checkImagePermission(Activity activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true;
            }
            return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static class SystemUtil {

        /**
         * Replaces whatever is on the clipboard with text under the label "text".
         */
        public static void copy(Context context, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * The saved accounts (name and password) of the account login list, newest first, in a
     * private file as UserInfoList JSON.
     */
    public static class UserFileUtil {
        /**
         * Stored in the app's internal files directory.
         */
        private static final String FILE_NAME = "ald_user_list";
        private static UserFileUtil userFileUtil;
        private final Context mContext;

        private UserFileUtil(Context context) {
            // The application context is kept so the singleton holds no Activity; later
            // getInstance calls ignore their context.
            mContext = context.getApplicationContext();
        }

        public static synchronized UserFileUtil getInstance(Context context) {
            if (userFileUtil == null) {
                userFileUtil = new UserFileUtil(context);
            }
            return userFileUtil;
        }

        /**
         * Reads the whole file fresh on every call. A missing file gives an empty list. A read or
         * parse error is logged and returns the entries parsed before it, possibly none.
         */
        public synchronized ArrayList<UserInfo> getUsers() {
            ArrayList<UserInfo> users = new ArrayList<>();
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            if (!file.exists()) {
                return users;
            }
            StringBuilder json = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    json.append(line);
                }
                JSONArray list = new JSONObject(json.toString()).getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    users.add(new UserInfo(item.optString(UserInfo.KEY_USER_NAME), item.optString(UserInfo.KEY_USER_PASSWORD)));
                }
            } catch (IOException | JSONException e) {
                FLogger.d("UserFileUtil read error: " + e.getMessage());
            }
            return users;
        }

        /**
         * Puts the account first in the list, replacing an entry with the same name.
         */
        public synchronized void saveUser(UserInfo userInfo, Context context) {
            // The list is read, changed and rewritten as a whole, and the method is synchronized
            // on the instance so two saves cannot interleave and lose an entry.
            ArrayList<UserInfo> users = getUsers();
            // Removing by name first keeps one entry per name; saving an existing name again moves
            // it to the front with the new password.
            remove(users, userInfo.getUserName());
            users.add(0, userInfo);
            write(users);
        }

        /**
         * Drops every entry with that name and rewrites the rest in their current order.
         */
        public synchronized void deleteUser(UserInfo userInfo, Context context) {
            ArrayList<UserInfo> users = getUsers();
            remove(users, userInfo.getUserName());
            write(users);
        }

        private void remove(ArrayList<UserInfo> users, String userName) {
            // Walks backward so that removing index i does not shift entries still to be checked.
            for (int i = users.size() - 1; i >= 0; i--) {
                if (users.get(i).getUserName().equals(userName)) {
                    users.remove(i);
                }
            }
        }

        private void write(ArrayList<UserInfo> users) {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            String json = new UserInfoList(users).toJson();
            // When UserInfoList gives null JSON the file is deleted, and getUsers then reads an
            // empty list.
            if (json == null) {
                file.delete();
                return;
            }
            // FileOutputStream truncates before writing. A failed write is only logged, and the
            // file can be left partly written.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                FLogger.d("UserFileUtil write error: " + e.getMessage());
            }
        }
    }

    /**
     * Shows a-z as A-Z; the text itself keeps its case.
     */
    public static class AllCapTransformationMethod extends ReplacementTransformationMethod {
        /**
         * getOriginal and getReplacement are matched by position, so the two arrays must keep the
         * same length and order; only ASCII a-z is mapped.
         */
        private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        @Override
        protected char[] getOriginal() {
            return LOWER;
        }

        @Override
        protected char[] getReplacement() {
            return UPPER;
        }
    }
}
