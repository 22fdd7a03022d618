/*
 * Registers an SDKApi instance as the pay type with ThirdSDKFactory, then runs the platform's own
 * application start-up.
 */
package com.cybenia.channel;

import android.app.Application;

import com.cybenia.user.distribute.ThirdSDKFactory;

public class ChannelApplication extends Application {
    @Override
    public void onCreate()
    {
        //注册支付渠道
        ThirdSDKFactory.registerPayType(new SDKApi());

        super.onCreate();
    }
}
