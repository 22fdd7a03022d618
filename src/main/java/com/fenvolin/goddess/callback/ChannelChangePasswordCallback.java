package com.fenvolin.goddess.callback;

import java.util.Map;

/**
 * 渠道修改密码回调
 */
public interface ChannelChangePasswordCallback extends ChannelBaseCallback<Map<String, String>, Map<String, String>, Map<String, String>> {

}
