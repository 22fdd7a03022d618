package com.cybenia.sdk;

import android.content.Context;

import com.cybenia.channel.ChannelApplication;

/**
 * SDK application. ChannelApplication registers the channel first, then GameSdkImpl picks it up.
 */
public class AldApplication extends ChannelApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GameSdkImpl.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GameSdkImpl.getInstance().applicationOnCreate(this);
    }
}
