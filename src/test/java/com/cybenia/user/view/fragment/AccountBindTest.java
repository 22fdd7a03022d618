/*
 * Logs in and binds two third-party ids through ApiClient directly, then opens the account bind
 * screen from the SDK. It checks the bound labels and the privacy checkbox handed to the channel.
 * It then binds an e-mail with a wrong and then a right code, follows the privacy policy link and
 * leaves through guest mode.
 */
package com.cybenia.user.view.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.channel.SDKApi;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;
import com.fenvolin.goddess.AppTest;
import com.fenvolin.goddess.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AccountBindTest extends AppTest {

    @Test
    public void showsBindingsAndBindsEmail() {
        registerAndLogin();
        String userId = AldUserSDK.getInstance().getUserId();
        // The two bindings made here should show up as the bound labels on the two third-party
        // rows checked below.
        ApiClient.getInstance().bindAccount(userId, 3, "google-1", "t", result -> { });
        ApiClient.getInstance().bindAccount(userId, 4, "facebook-1", "t", result -> { });
        device.settle();

        // The channel's own bind buttons get the privacy box that they check.
        IThird channel = AldUserSDK.getInstance().mThird;
        Object[] given = new Object[1];
        AldUserSDK.getInstance().mThird = new SDKApi() {
            @Override
            public void initThirdView(Activity activity, View view, IResultInfoCallBack callBack, Object... args) {
                given[0] = args[0];
            }
        };
        GameSdkImpl.getInstance().bindAccount();
        device.settle();
        AldUserSDK.getInstance().mThird = channel;
        assertTrue(device.top() instanceof AccountBindActivity);
        // The channel must get the very checkbox view the screen shows, compared by identity.
        assertSame(device.find("ald_user_bind_check"), given[0]);
        // The third-party rows stay hidden (no channel wires them); their labels are marked all the same.
        assertTrue(label("ald_user_google_bind_txt").endsWith("（bound）"));
        assertTrue(label("ald_user_facebook_bind_txt").endsWith("（bound）"));
        assertFalse(device.text("ald_user_email_bind_txt").endsWith("（bound）"));

        device.tap("ald_user_email_bind");
        assertEquals("Please tick the box to agree to the Privacy Policy", ShadowToast.getTextOfLatestToast());
        device.tap("ald_user_bind_check");
        device.tap("ald_user_email_bind");

        String email = "player@mail.example";
        device.type("ald_email_bind_email", email);
        device.tap("ald_email_bind_get_code");
        // A code with an extra leading character is refused; the server's last code for the
        // address, typed unchanged, then binds.
        device.type("ald_email_bind_code", "x" + server.lastCode(email));
        device.tap("ald_email_bind_confirm");
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        device.type("ald_email_bind_code", server.lastCode(email));
        device.tap("ald_email_bind_confirm");
        assertTrue(device.text("ald_user_email_bind_txt").endsWith("（bound）"));

        device.tap("ald_user_bind_privacy_policy");
        assertTrue(device.top() instanceof PrivacyPolicyActivity);
        device.tap("ald_privacy_policy_enter");
        // Returning from the policy lands on the bind screen again, where guest mode closes it
        // back to the game.
        assertNotNull(device.view("ald_user_bind_guest_mode"));
        device.tap("ald_user_bind_guest_mode");
        assertTrue(device.top() instanceof MainActivity);
    }

    /**
     * Used for the hidden third-party rows: finds the TextView by its id name in the top activity
     * and returns its text.
     */
    private String label(String idName) {
        int id = device.top().getResources().getIdentifier(idName, "id", device.top().getPackageName());
        return ((TextView) device.top().findViewById(id)).getText().toString();
    }
}
