package com.fenvolin.goddess.callback;

import java.util.Map;

/**
 * 游客回调
 */
public interface ChannelTemporaryCallback extends ChannelBaseCallback<Map<String, String>, Map<String, String>, Map<String, String>> {
}
