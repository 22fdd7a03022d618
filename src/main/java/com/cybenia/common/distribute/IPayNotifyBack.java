package com.cybenia.common.distribute;

/**
 * Type only: no member is used anywhere.
 */
public interface IPayNotifyBack {
}
