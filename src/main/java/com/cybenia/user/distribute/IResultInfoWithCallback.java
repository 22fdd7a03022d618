package com.cybenia.user.distribute;

import com.cybenia.common.model.ResultInfo;

/**
 * Result of a channel SDK action that carries a callback to answer it with.
 */
public interface IResultInfoWithCallback {
    void onResult(ResultInfo result, IResultInfoCallBack callBack);
}
