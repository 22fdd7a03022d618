/*
 * Drives BaseLoginPresenter's name, password and e-mail checks directly under Robolectric,
 * asserting both the boolean result and the toast each refusal shows. The refused helper pairs a
 * false result with the expected message, which it reads once the main looper has idled. The
 * screen type passed first decides whether an e-mail counts as a name.
 */
package com.cybenia.user.presenter.login;

import android.app.Application;

import com.cybenia.common.util.Utils.RegexUtil;
import com.fenvolin.goddess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the login, register and forgot-password screens apply before any request. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoginPresenterTest {
    /**
     * Built with no arguments; each check gets the context and the screen type as parameters.
     */
    private final BaseLoginPresenter presenter = new BaseLoginPresenter();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The message is a string resource id, and the name/password pair labels a failing assertion.
     * Idling the main looper lets a toast posted to it be shown before the latest one is read.
     */
    private void refused(int openType, String name, String password, int message) {
        assertFalse(name + "/" + password, presenter.userNameAndPasswordValidation(openType, app, name, password));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameAndPasswordRules() {
        assertTrue(presenter.userNameAndPasswordValidation(1, app, "alice01", "secret1"));
        refused(1, "", "secret1", R.string.ald_user_and_pwd_cant_be_empty);
        refused(1, "alice01", "", R.string.ald_user_and_pwd_cant_be_empty);
        refused(1, "1alice", "secret1", R.string.ald_user_begin_error);
        // 'alice' has 5 characters and the next name has 19, so valid names fall between 6 and 18;
        // the underscore is refused like any other non-alphanumeric character.
        refused(1, "alice", "secret1", R.string.ald_user_error);
        refused(1, "alice0123456789abcd", "secret1", R.string.ald_user_error);
        refused(1, "alice_01", "secret1", R.string.ald_user_error);
        // 5 and 19 characters are refused on either side of the 6 to 18 range, and a space is
        // refused even within it.
        refused(1, "alice01", "12345", R.string.ald_login_password_should_be_6_18_bit_letters_or_numbers);
        refused(1, "alice01", "secret 1", R.string.ald_login_password_should_be_6_18_bit_letters_or_numbers);
        refused(1, "alice01", "1234567890123456789", R.string.ald_login_password_should_be_6_18_bit_letters_or_numbers);

        // An e-mail counts as a name only on the account login screen (type 2), from 6 characters.
        assertTrue(presenter.userNameAndPasswordValidation(2, app, "bob@mail.test", "secret1"));
        refused(1, "bob@mail.test", "secret1", R.string.ald_user_error);
        refused(2, "b@m.t", "secret1", R.string.ald_user_error);

        // What the register screen offers passes the same rules.
        for (int i = 0; i < 200; i++) {
            // 200 draws test the generator against the type 1 rules over many outputs, not just
            // one lucky pair.
            String name = RegexUtil.getRandomUserName();
            String password = RegexUtil.getRandomPassword();
            assertTrue(name + "/" + password, presenter.userNameAndPasswordValidation(1, app, name, password));
        }
    }

    /** Forgot password, step 1. */
    @Test
    public void emailRule() {
        assertTrue(presenter.emailValidation(app, "bob@mail.test"));
        assertFalse(presenter.emailValidation(app, ""));
        assertFalse(presenter.emailValidation(app, "bob.mail.test"));
        // Only the last refusal's toast is checked; the empty address is refused, but its message
        // is not asserted.
        assertEquals(app.getString(R.string.ald_email_format_error), ShadowToast.getTextOfLatestToast());
    }
}
