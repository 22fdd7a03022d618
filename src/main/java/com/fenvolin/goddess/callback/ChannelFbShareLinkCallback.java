/*
 * Facebook link-share callback on the generic form, carrying a string for every outcome.
 */
package com.fenvolin.goddess.callback;

public interface ChannelFbShareLinkCallback extends ChannelBaseCallback<String, String, String> {}
