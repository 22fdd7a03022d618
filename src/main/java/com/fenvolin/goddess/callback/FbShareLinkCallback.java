/*
 * Single-method share-link result that carries a numeric code and a message.
 */
package com.fenvolin.goddess.callback;

public interface FbShareLinkCallback {
    public void result(int code, final String message);
}
