/*
 * Callback for an animation outcome, each reporting the attribute name and its value.
 */
package com.fenvolin.goddess.callback;

public interface AnimCallBack {
    void onAnimSuccess(String attr, Object value);

    void onAnimFailed(String attr, Object value);

    void onAnimCancel(String attr, Object value);
}
