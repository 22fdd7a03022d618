package com.cybenia.common.model;

/**
 * Notice from the init data (type only).
 */
public class InitNotice {
}
