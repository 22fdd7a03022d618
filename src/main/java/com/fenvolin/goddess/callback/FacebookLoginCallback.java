/*
 * Receives the Facebook user id and the access token after a successful login.
 */
package com.fenvolin.goddess.callback;

public interface FacebookLoginCallback {
    public void onSuccess(String facebookUserId, String accessToken);
}
