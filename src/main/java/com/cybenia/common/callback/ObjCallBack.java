package com.cybenia.common.callback;

/**
 * Callback carrying one result object of a type agreed by caller and callee; may be null.
 */
public interface ObjCallBack {
    void onFinish(Object obj);
}
