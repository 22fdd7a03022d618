/*
 * Checks that logout tells the game once with code 0 and clears the session, and that pay then
 * only shows the login toast and creates no order. It also checks that changeAccount, after a new
 * login, reports one more logout and clears the session as well.
 */
package com.cybenia.user;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LogoutTest extends LoginScreens {

    /** logout and changeAccount each tell the game once and clear the session; pay then asks for a login. */
    @Test
    public void logoutAndChangeAccountEndTheSession() throws Exception {
        registerAndLogin();
        device.game("logout", "");
        assertEquals(1, received("logoutCallback").size());
        assertEquals(0, received("logoutCallback").get(0).getInt("code"));
        assertNull(AldUserInitData.getInstance().mSession);
        device.game("pay", PAY);
        assertEquals("Login First", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastOrderId());

        device.game("login", "");
        // Two logins by now: one from registerAndLogin and one just above.
        assertEquals(2, received("loginCallback").size());
        device.game("changeAccount", "");
        assertEquals(2, received("logoutCallback").size());
        assertNull(AldUserInitData.getInstance().mSession);
    }
}
