/*
 * Application entry that keeps App's startup behaviour without change.
 */
package com.fenvolin.goddess;

import com.fenvolin.goddess.sdk.App;

public class ApplicationClass extends App {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
