/*
 * Channel bind callback on the generic form, with no payload for any outcome.
 */
package com.fenvolin.goddess.callback;

public interface ChannelBindCallback extends ChannelBaseCallback<Void, Void, Void>{

}
