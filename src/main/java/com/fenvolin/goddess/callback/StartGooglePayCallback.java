/*
 * Single hook that begins a Google payment, with no arguments and no result.
 */
package com.fenvolin.goddess.callback;

public interface StartGooglePayCallback {
    void startGooglePay();
}
