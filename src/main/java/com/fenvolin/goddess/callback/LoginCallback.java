package com.fenvolin.goddess.callback;

import com.fenvolin.goddess.login.LoginResult;

/**
 * Success and failure report a result code, but onLoginError has no code.
 */
public interface LoginCallback {
    public void onLoginSuccess(int resultCode, LoginResult result);
    public void onLoginFailed(int resultCode, String message);
    public void onLoginError(String message);
}
