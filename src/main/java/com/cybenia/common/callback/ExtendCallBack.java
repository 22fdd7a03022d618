package com.cybenia.common.callback;

/**
 * Result of an extension function (share, customer service, ...).
 */
public interface ExtendCallBack {
    void onSuccess();

    void onFailed();
}
