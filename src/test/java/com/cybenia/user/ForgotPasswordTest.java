/*
 * Sets up an account with a bound e-mail directly through ApiClient, then walks the three
 * forgot-password screens: account, mailed code, and the new password twice. A wrong code and
 * mismatched passwords each stop on their own toast. The right ones return to the account login
 * screen with the e-mail and new password filled in, and that login names the originally
 * registered account.
 */
package com.cybenia.user;

import com.cybenia.api.ApiClient;
import com.cybenia.user.view.activity.LoginActivity;
import com.fenvolin.goddess.MainActivity;
import com.fenvolin.goddess.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends LoginScreens {

    /** E-mail, mailed code, new password twice; the account login screen comes back filled in. */
    @Test
    public void newPasswordByMailedCodeLogsIn() throws Exception {
        String email = "bob@mail.test";
        ApiClient api = ApiClient.getInstance();
        // A one-slot array lets the lambda store the id it reads from the registration answer.
        String[] userId = new String[1];
        api.register("Bob001", "oldpw1", r -> {
            try {
                userId[0] = new JSONObject(api.decryptResponseResult(r)).getString("user_id");
            } catch (Exception e) {
                // A parse failure surfaces as an unchecked exception thrown from the callback.
                throw new IllegalStateException(e);
            }
        });
        api.apiSendEmail(email, ApiClient.SendEmailType.bind_email, "", r -> { });
        // Settling here lets the registration callback set userId and the server send a code
        // before bindAccount reads both.
        device.settle();
        // lastCode(email) gives the code the server most recently sent to that address.
        api.bindAccount(userId[0], 2, email, server.lastCode(email), r -> { });
        device.settle();

        device.game("login", "");
        device.tap("ald_user_login_layout");
        device.tap("gowan_login_account_forget_password");
        device.type("ald_forget_1_account_edt", email);
        device.tap("ald_forget_account_btn");
        device.tap("ald_forget_2_get_code");
        // The "x" prefix makes a code that cannot match.
        device.type("ald_forget_2_verity_code_edt", "x" + server.lastCode(email));
        device.tap("ald_forget_2_verity_confirm");
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        device.type("ald_forget_2_verity_code_edt", server.lastCode(email));
        device.tap("ald_forget_2_verity_confirm");

        device.type("ald_forget_3_updatepwd_pwd1", "newpw22");
        device.type("ald_forget_3_updatepwd_pwd2", "newpw23");
        device.tap("ald_forget_3_confirm_btn");
        assertEquals(RuntimeEnvironment.getApplication().getString(
                R.string.ald_two_passwords_do_not_correspond_please_try_again), ShadowToast.getTextOfLatestToast());
        device.type("ald_forget_3_updatepwd_pwd2", "newpw22");
        device.tap("ald_forget_3_confirm_btn");

        assertTrue(device.top() instanceof LoginActivity);
        assertEquals(email, device.text("ald_login_account_username"));
        // The new password is already filled in, so the tap below logs in without typing.
        assertEquals("newpw22", device.text("ald_login_account_password"));
        device.tap("ald_login_pwd_confirm");
        assertTrue(device.top() instanceof MainActivity);
        assertEquals("Bob001", token(0).getString("uname"));
    }
}
