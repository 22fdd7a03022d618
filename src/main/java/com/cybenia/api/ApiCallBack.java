package com.cybenia.api;

/**
 * Answer of an SDK server call: the whole response text, "" when the request failed. Always called
 * on the main thread.
 */
public interface ApiCallBack {
    void onFinish(String result);
}
