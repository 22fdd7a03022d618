package com.cybenia.common.distribute;

import org.json.JSONObject;

/**
 * Order notice that answers later through an IPayNotifyBack.
 */
public interface IOrderCreateDelay {

    void noticeOrder(JSONObject dataObj, IPayNotifyBack callBack);
}
