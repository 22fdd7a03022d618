package com.cybenia.user;

import com.cybenia.user.view.activity.LoginActivity;
import com.fenvolin.goddess.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginNoticeTest extends LoginScreens {

    @Override
    protected void beforeLaunch() {
        server.silentLogin = true;
        server.setLoginNotice("News", "Maintenance at 5");
    }

    /**
     * With silent login on, the first open (no saved session) logs a guest in by itself; the init
     * data's notice then shows and closes the login screen on its button.
     */
    @Test
    public void noticeShowsAfterLogin() throws Exception {
        device.game("login", "");
        assertTrue(token(0).getString("uname").startsWith("guest_"));
        assertTrue(device.top() instanceof LoginActivity);
        assertEquals("News", device.text("ald_tips_title"));
        assertEquals("Maintenance at 5", device.text("ald_tips_content"));
        device.tap("ald_tips_action");
        assertTrue(device.top() instanceof MainActivity);
        assertEquals(1, received("loginCallback").size());
    }
}
