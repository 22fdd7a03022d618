package com.fenvolin.goddess.callback;

import com.fenvolin.goddess.login.LoginResult;

/**
 * Success and failure report the login type, but onLoginError has no type.
 */
public interface LoginCallback {
    public void onLoginSuccess(int loginType, LoginResult result);
    public void onLoginFailed(int loginType, String message);
    public void onLoginError(String message);
}
