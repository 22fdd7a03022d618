/*
 * Product info callback: a string map on success, plain strings on error or cancel.
 */
package com.fenvolin.goddess.callback;

import java.util.Map;

public interface ChannelProductsInfoCallback extends ChannelBaseCallback<Map<String, String>, String, String> {}
