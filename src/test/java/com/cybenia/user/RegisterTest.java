/*
 * Walks the fast-register screen, which opens with an offered name. It refuses without the privacy
 * box ticked, and refuses a taken name with the server's message and no loginCallback. With the
 * offered name it registers and logs the game in.
 */
package com.cybenia.user;

import com.cybenia.api.ApiClient;
import com.cybenia.user.view.activity.LoginActivity;
import com.fenvolin.goddess.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends LoginScreens {

    /** The offered name and password register only with the privacy box ticked, then log in. */
    @Test
    public void offeredAccountRegistersAndLogsIn() throws Exception {
        // Registered beforehand so "Taken01" already exists when it is typed below.
        ApiClient.getInstance().register("Taken01", "secret1", r -> { });
        device.game("login", "");
        device.tap("ald_login_account_fast_register");
        // The offered name is read before the field is changed, so it can be typed back for the
        // successful attempt.
        String name = device.text("ald_login_account_username");

        device.tap("ald_register_account_register");
        assertEquals(tickPrivacy(), ShadowToast.getTextOfLatestToast());

        device.tap("ald_privacy_policy_checkbox");
        device.type("ald_login_account_username", "Taken01");
        device.tap("ald_register_account_register");
        assertEquals("account already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof LoginActivity);
        assertEquals(0, received("loginCallback").size());

        device.type("ald_login_account_username", name);
        device.tap("ald_register_account_register");
        assertTrue(device.top() instanceof MainActivity);
        assertEquals(name, token(0).getString("uname"));
    }
}
