/*
 * Numeric login-type codes, shared as instance fields of one lazily created object, with a check
 * for whether a code is a third-party login.
 */
package com.cybenia.common.model;

import java.util.Objects;

public class LoginMode {

    /**
     * 登录 0未登录 1填写账号登录 2邮箱登录 3谷歌登录 4facebook登录 6自动登录 7naver登录 8line登录 9游客登录 11huawei登录
     */

    public int none = 0;
    public final int account = 1;
    public final int email = 2;
    public int google = 3;
    public final int faceBook = 4;
    public final int naver = 7;
    public final int line = 8;
    public final int guest = 9;
    public final int autoLogin = 6;
    public final int huawei = 11;
    public final int qoo = 16;
    public final int landie = 19;

    private static LoginMode mode;
    public LoginMode() {

    }


    public static LoginMode getInstance() {
        if (mode == null) {
            mode = new LoginMode();
        }
        return mode;
    }


    /**
     * Compares against the static instance rather than this, so getInstance must have run first.
     * For example, 3, 4, 7, 8, 11, 16 or 19 give true, while 1, 2, 6 or 9 give false.
     */
    public boolean isThirdLoginMode(int logId){
        if(logId == mode.google
                || logId == mode.faceBook
                || logId == mode.naver
                || logId == mode.line
                || logId == mode.huawei
                || logId == mode.qoo
                || logId == mode.landie
        ){
            return true;
        }

        return false;
    }
}
