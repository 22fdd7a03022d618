/*
 * Serves as a shared activity lifecycle adapter that mostly logs each event under TAG.
 * onApplicationInit stores a context in the static mContext. getResId uses that context to turn a
 * resource name and type into an id, so onApplicationInit must be called first. onDestroy drops
 * mContext only when it is the activity being destroyed. The resource and class loader getters
 * return null, and the start-activity and permission hooks do nothing.
 */
package com.cybenia.common.distribute.resadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

public class ActivityAdapter  implements IActivityAdapter{
    private boolean atPay = false;
    /**
     * Static, so it is shared by the holder instance and by any other ActivityAdapter made with
     * the default constructor.
     */
    public static Context mContext;
    public static String TAG = "";

    /**
     * Throws NullPointerException while mContext is unset; getIdentifier returns 0 when nothing
     * matches, so getResId("missing_name", "string") gives 0.
     */
    public static int getResId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
    }


    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");

        Log.d(TAG, "atPay=======" + atPay);
        // The flag is logged and then cleared, so it reads true for at most one resume after being
        // set.
        if (atPay) {
            atPay = false;

        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        // The application context set at init outlives every activity; only a destroyed
        // activity's own context is let go.
        if (mContext == activity) {
            mContext = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public Resources getResources() {
        // Callers get null rather than a Resources object, so they cannot look anything up through
        // it.
        return null;
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    private static class AdapterHolder {
        /**
         * Created when getInstance first touches AdapterHolder; JVM class initialisation builds it
         * once.
         */
        private static ActivityAdapter adapter = new ActivityAdapter();
    }



    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent data, int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
