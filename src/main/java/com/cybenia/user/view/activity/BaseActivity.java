package com.cybenia.user.view.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Base of the SDK's own activities: they take the game's screen orientation.
 */
public abstract class BaseActivity extends Activity {

    /**
     * The orientation to request, or a negative value to leave it unset.
     */
    public abstract int setOrientation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = setOrientation();
        // Android 8.0 throws when a translucent activity (as these are) fixes its orientation.
        if (orientation >= 0 && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(orientation);
        }
    }
}
