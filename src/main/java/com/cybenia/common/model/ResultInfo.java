package com.cybenia.common.model;

/**
 * Result of a server or channel call: code 0 is success, data is JSON text.
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;

    public ResultInfo() {
    }
}
