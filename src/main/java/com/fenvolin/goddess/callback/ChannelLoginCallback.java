/*
 * Channel login result; on success SDKAdapter passes channel_sign, channel_timestamp,
 * channel_username and channel_userid.
 */
package com.fenvolin.goddess.callback;

import java.util.Map;

public interface ChannelLoginCallback {
    public void onSuccess(final Map<String, String> params);

    public void onFail(int code, String msg);
}
