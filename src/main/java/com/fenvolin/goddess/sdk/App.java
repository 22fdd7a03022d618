/*
 * Application base that leaves all startup work to AldApplication.onCreate and adds nothing of its
 * own.
 */
package com.fenvolin.goddess.sdk;

import com.cybenia.sdk.AldApplication;

/**
 * Description:
 * <pre>
 * 该类在Application中使用
 * </pre>
 */
public class App extends AldApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
