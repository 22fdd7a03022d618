/*
 * Facebook share outcome: success, cancel, or an error that carries an error text.
 */
package com.fenvolin.goddess.callback;

public interface FacebookShareCallback {

    void onSuccess();

    void onCancle();

    void onError(String err);

}
