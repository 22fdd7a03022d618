/*
 * Callback for leaving the game through the channel: success, or failure with a code and a
 * message.
 */
package com.fenvolin.goddess.callback;

public interface ChannelExitGameCallback {
    public void onSuccess();

    public void onFail(int code, String msg);
}
