package com.cybenia.user;

import com.appsflyer.AppsFlyerLib;
import com.fenvolin.goddess.MainActivity;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AutoLoginTest extends LoginScreens {

    /**
     * No saved session: the main screen. A saved one: the auto-login screen logs in by itself, and
     * "change account" (here while a slow server still holds the auto-login) leads to the account
     * login screen without the late login reaching the game. A login the day after registering
     * is reported as next-day retention.
     */
    @Test
    public void savedSessionLogsInByItself() throws Exception {
        device.game("login", "");
        assertNotNull(device.view("ald_user_login_layout"));
        device.tap("ald_login_account_fast_register");
        String name = device.text("ald_login_account_username");
        device.tap("ald_privacy_policy_checkbox");
        device.tap("ald_register_account_register");

        // Registered 25 hours ago, this login counts as next-day retention.
        server.ageAccount(name, 25 * 3600);
        device.game("logout", "");
        device.game("login", "");
        assertTrue(device.top() instanceof MainActivity);
        assertEquals(name, token(1).getString("uname"));
        assertEquals(1, Collections.frequency(AppsFlyerLib.getInstance().events, "next_day_login"));

        device.game("logout", "");
        synchronized (server) {
            device.game("login", "");
            assertNull(device.view("ald_user_login_layout"));
            device.tap("gowan_login_auto_change_account");
        }
        device.settle();
        assertEquals(name, device.text("ald_login_account_username"));
        assertEquals(2, received("loginCallback").size());

        // 32 days on, a login is no next-day retention.
        server.ageAccount(name, 31 * 24 * 3600);
        device.tap("ald_login_pwd_confirm");
        assertEquals(3, received("loginCallback").size());
        assertEquals(1, Collections.frequency(AppsFlyerLib.getInstance().events, "next_day_login"));
    }
}
