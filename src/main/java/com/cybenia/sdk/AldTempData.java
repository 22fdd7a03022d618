/*
 * A plain singleton of public mutable fields that other SDK code reads and writes directly.
 * getInstance is synchronized, but access to the fields is not. Every flag starts false, and user
 * and roleData start null until something assigns them.
 */
package com.cybenia.sdk;

import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.Session;

/**
 * Process-wide login and switch flags, the logged-in session and the last reported role.
 */
public class AldTempData {
    private static AldTempData aldTempData;

    public boolean isLogin;
    public boolean isSwitchThirdAccount;
    public boolean isSwitchAccountLogin;
    public boolean isSwitchAccountLoginSuccess;
    public boolean isLogout;
    public boolean isDebug;
    public Session user;
    public RoleData roleData;

    private AldTempData() {
    }

    public static synchronized AldTempData getInstance() {
        if (aldTempData == null) {
            aldTempData = new AldTempData();
        }
        return aldTempData;
    }
}
