/*
 * Starts from a logged-in game and opens the account-switch screen through the floating menu. It
 * clears the saved account from the list and from the stored user file after the confirm prompt.
 * It then deletes the account on the server through a prompt that names it. A later direct login
 * shows the server no longer knows the name.
 */
package com.cybenia.user;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SavedAccountsTest extends LoginScreens {

    /** The account list shows the saved account and forgets it; "delete account" deletes it on the server. */
    @Test
    public void listRemovesAndDeleteAccountDeletes() throws Exception {
        String name = registerAndLogin();
        floatMenu("ald_float_switch_accout");

        device.tap("ald_login_pwd_account_select");
        // startsWith allows the row to show more text after the name.
        assertTrue(device.text("gowan_login_select_account_username").startsWith(name));
        device.tap("gowan_login_select_account_clear");
        device.tap("ald_tips_action");
        assertNull(device.view("gowan_login_select_account_username"));
        assertTrue(Utils.UserFileUtil.getInstance(RuntimeEnvironment.getApplication()).getUsers().isEmpty());
        device.back();

        device.tap("ald_delete_account");
        assertTrue(device.text("ald_tips_content").contains(name));
        device.tap("ald_tips_action");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.fenvolin.goddess.R.string.ald_account_delete_success),
                ShadowToast.getTextOfLatestToast());
        assertNull(device.view("ald_tips_action"));
        String[] reply = new String[1];
        // The password here is arbitrary; the check is only that the name is unknown.
        ApiClient.getInstance().login(name, "any123", r -> reply[0] = r);
        device.settle();
        assertTrue(reply[0], reply[0].contains("no such account"));
    }
}
