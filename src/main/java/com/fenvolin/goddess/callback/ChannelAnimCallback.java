package com.fenvolin.goddess.callback;

import java.util.Map;

/**
 * 渠道动画回调
 */
public interface ChannelAnimCallback extends ChannelBaseCallback<Map<String, String>, Map<String, Object>, Map<String, Object>> {
}
