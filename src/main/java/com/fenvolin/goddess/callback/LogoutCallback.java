/*
 * Logout outcome with no details for either success or failure.
 */
package com.fenvolin.goddess.callback;

public interface LogoutCallback {
    public void onLogoutSuccess();
    public void onLogoutFailed();
}
