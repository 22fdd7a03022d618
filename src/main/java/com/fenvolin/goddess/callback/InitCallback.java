/*
 * Initialization outcome: success and failure carry a code and message, errors only a message.
 */
package com.fenvolin.goddess.callback;

public interface InitCallback {
    public void onInitSuccess(int code, String message);
    public void onInitFailed(int code, String message);
    public void onInitError(String message);
}
