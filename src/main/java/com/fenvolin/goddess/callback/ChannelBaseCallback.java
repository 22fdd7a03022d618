/*
 * Generic three-outcome callback whose success, error and cancel payload types each subinterface
 * picks.
 */
package com.fenvolin.goddess.callback;

/**
 * 渠道回调
 */
public interface ChannelBaseCallback<T, X, Y> {

    void onSuccess(T src);

    void onError(X src);

    void onCancel(Y src);
}
