package com.cybenia.user.distribute;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Login part of a channel SDK: its login buttons, the logged-in check and the login itself.
 */
public interface IThirdUser {
    void initThirdView(Activity act, View root, IResultInfoCallBack pgCallback, Object... args);

    void isLogged(Activity act, IResultInfoCallBack callback);

    /**
     * Interactive login. Does nothing unless the channel SDK has one.
     */
    default void login(Activity act, IResultInfoCallBack callback) {
    }

    void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback);
}
