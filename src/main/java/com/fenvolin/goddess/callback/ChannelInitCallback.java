/*
 * Channel initialization outcome; SDKAdapter.init reports failure as code -1 with an empty
 * message.
 */
package com.fenvolin.goddess.callback;

public interface ChannelInitCallback {
    public void onSuccess();

    public void onFail(int code, String msg);
}
