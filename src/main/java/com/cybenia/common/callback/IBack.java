package com.cybenia.common.callback;

/**
 * Plain "done" callback.
 */
public interface IBack {
    void callBack();
}
