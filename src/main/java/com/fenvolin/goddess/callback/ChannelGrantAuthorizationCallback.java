/*
 * Authorization grant callback on the generic form, with no payload for any outcome.
 */
package com.fenvolin.goddess.callback;

public interface ChannelGrantAuthorizationCallback extends ChannelBaseCallback<Void, Void, Void>{

}
