/*
 * Hooks an adapter receives: application init, each Activity lifecycle step, new intents, activity
 * results, configuration and focus changes, and permission results. It also supplies the Resources
 * and ClassLoader the host should use and starts activities, with or without a result request
 * code, on the host's behalf.
 */
package com.cybenia.common.distribute.resadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Application and activity lifecycle hooks of a resource/activity adapter.
 */
public interface IActivityAdapter {

    void onApplicationInit(Context context);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    Resources getResources();

    ClassLoader getClassLoader();

    void startActivity(Intent intent);

    void startActivityForResult(Intent data, int requestCode);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
