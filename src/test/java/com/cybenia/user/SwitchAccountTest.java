/*
 * Registers one account through ApiClient and logs in another through the register screen, then
 * switches accounts from the float menu and checks what the game receives.
 */
package com.cybenia.user;

import com.cybenia.api.ApiClient;
import com.fenvolin.goddess.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SwitchAccountTest extends LoginScreens {

    /** Float menu -> switch -> account login: the game is logged out, and its next login gets the new account. */
    @Test
    public void floatMenuSwitchesAccount() throws Exception {
        // The callback is empty because only the account's existence on the server matters, so the
        // login typed below has an account to accept.
        ApiClient.getInstance().register("Carol01", "carol1", r -> { });
        registerAndLogin();
        floatMenu("ald_float_switch_accout");

        device.type("ald_login_account_username", "Carol01");
        device.type("ald_login_account_password", "carol1");
        device.tap("ald_login_pwd_confirm");
        assertTrue(device.top() instanceof MainActivity);
        assertEquals(1, received("logoutCallback").size());
        assertEquals(1, received("loginCallback").size());

        // The game's next login needs no input: it must carry the name typed on the switch screen,
        // and the float button must be back.
        device.game("login", "");
        assertEquals("Carol01", token(1).getString("uname"));
        assertNotNull(device.view("ald_float_bt"));
    }
}
