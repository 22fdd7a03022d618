/*
 * Ad outcome callback: closed, flagging any reward, or failed with code and message.
 */
package com.cybenia.common.feature;

/**
 * 广告监听
 */
public interface OnAtAdvertListener {
    void onAdClosed(boolean reward);
    void onAdFailed(String code,String msg);
}
