/*
 * Channel logout notice; SDKAdapter calls onSuccess each time the channel SDK reports a logout.
 */
package com.fenvolin.goddess.callback;

/**
 * 渠道登出回调
 */
public interface ChannelLogoutCallback {
    public void onSuccess();

    public void onFail(int code, String msg);
}
