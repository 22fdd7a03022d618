package com.cybenia.api;

import com.cybenia.common.model.ResultInfo;

/**
 * Answer of an SDK server call already read into code, msg and plain data. Never null.
 */
public interface ApiResultCallBack {
    void onFinish(ResultInfo resultInfo);
}
