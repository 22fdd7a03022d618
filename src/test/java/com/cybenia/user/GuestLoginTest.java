package com.cybenia.user;

import com.fenvolin.goddess.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GuestLoginTest extends LoginScreens {

    /** Guest needs the privacy box; the device keeps its guest account, also on the next open. */
    @Test
    public void guestAccountOfThisDeviceLogsIn() throws Exception {
        device.game("login", "");
        device.tap("ald_login_account_fast_guest");
        assertEquals(tickPrivacy(), ShadowToast.getTextOfLatestToast());
        assertEquals(0, received("loginCallback").size());

        device.tap("ald_privacy_policy_checkbox");
        device.tap("ald_login_account_fast_guest");
        assertTrue(device.top() instanceof MainActivity);
        String uid = token(0).getString("uid");
        assertTrue(token(0).getString("uname").startsWith("guest_"));

        // The saved guest session logs in by itself (login type 9) as the same account.
        device.game("logout", "");
        device.game("login", "");
        assertTrue(device.top() instanceof MainActivity);
        assertEquals(uid, token(1).getString("uid"));
    }
}
