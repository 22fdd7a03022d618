/*
 * Channel payment outcome; SDKAdapter reports every failure as code -1 with the message "failed".
 */
package com.fenvolin.goddess.callback;

public interface ChannelPayCallback {
    public void onSuccess();

    public void onFail(int code, String msg);
}
