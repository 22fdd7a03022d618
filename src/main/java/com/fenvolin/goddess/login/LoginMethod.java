/*
 * Contract for one login provider: login reports through a LoginCallback, and the remaining
 * methods pass activity results, logout and the stop and destroy lifecycle events to the provider.
 */
package com.fenvolin.goddess.login;

import android.content.Context;
import android.content.Intent;

import com.fenvolin.goddess.callback.LoginCallback;

import java.util.HashMap;

public interface LoginMethod {
    public void login(HashMap<String, Object> loginParam, Context context, LoginCallback callback);

    public void logOut();

    public void handleActivityResult(int requestCode, int resultCode, Intent data);

    public void onDestroy();

    public void onStop();
}
