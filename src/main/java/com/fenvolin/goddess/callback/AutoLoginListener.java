/*
 * Listener for automatic login results: success and failure carry a code, errors only a message.
 */
package com.fenvolin.goddess.callback;

import com.fenvolin.goddess.login.LoginResult;

public interface AutoLoginListener {
    void onLoginSuccess(int code, LoginResult result);

    void onLoginFailed(int code, String message);

    void onLoginError(String message);
}
