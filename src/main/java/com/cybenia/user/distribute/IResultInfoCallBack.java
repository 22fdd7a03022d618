package com.cybenia.user.distribute;

import com.cybenia.common.model.ResultInfo;

/**
 * Result of a channel SDK action; code 0 means success.
 */
public interface IResultInfoCallBack {
    void onResult(ResultInfo result);
}
