/*
 * Drives the account login from the game's login call through the account screen. It tries a wrong
 * and then a right password for an account registered directly through ApiClient. A wrong password
 * keeps the login screen up with the server's message and no loginCallback. The right one returns
 * to the game with exactly one callback, whose token holds the registered name, the session's uid
 * and five non-empty fields.
 */
package com.cybenia.user;

import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.user.view.activity.LoginActivity;
import com.fenvolin.goddess.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountLoginTest extends LoginScreens {

    /** Main screen -> account login -> account server -> game's server -> loginCallback. */
    @Test
    public void nameAndPasswordLogTheGameIn() throws Exception {
        // The empty callback ignores the answer; settle lets the registration finish before the
        // screens are used.
        ApiClient.getInstance().register("Alice01", "secret1", r -> { });
        device.settle();
        device.game("login", "");
        device.tap("ald_user_login_layout");
        // The password field is a text password, so what is typed stays masked.
        TextView password = (TextView) device.find("ald_login_account_password");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The lower-case name logs into "Alice01", and the token carries the registered spelling.
        device.type("ald_login_account_username", "alice01");
        device.type("ald_login_account_password", "wrong12");
        device.tap("ald_login_pwd_confirm");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof LoginActivity);
        assertEquals(0, received("loginCallback").size());

        device.type("ald_login_account_password", "secret1");
        device.tap("ald_login_pwd_confirm");
        assertTrue(device.top() instanceof MainActivity);
        assertEquals(1, received("loginCallback").size());
        JSONObject token = token(0);
        assertEquals("Alice01", token.getString("uname"));
        assertEquals(String.valueOf(AldUserInitData.getInstance().mSession.sessionId), token.getString("uid"));
        for (String key : new String[]{"tokenid", "timestamp", "game_id", "monetaryunit", "platformtype"}) {
            // The key is the assertion message, so a failure names the empty field.
            assertTrue(key, !token.getString(key).isEmpty());
        }
    }
}
