/*
 * Receives whether the game should exit after an exit request has been handled.
 */
package com.fenvolin.goddess.callback;

public interface ExitCallback {
    public void onExit(boolean needExit);
}
