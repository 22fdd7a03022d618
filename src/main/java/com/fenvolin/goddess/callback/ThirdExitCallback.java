/*
 * Single notice, with no arguments, that a third-party exit has completed.
 */
package com.fenvolin.goddess.callback;

public interface ThirdExitCallback {
    void onExitSuccess();
}
