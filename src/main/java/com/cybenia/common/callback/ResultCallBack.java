/*
 * Callback with two outcomes, onSuccess or onFailed, each carrying a message.
 */
package com.cybenia.common.callback;

public interface ResultCallBack {
    void onSuccess(String msg);

    void onFailed(String msg);
}
