/*
 * Walks one pay request through each way it can fail before payment: missing ext, no login,
 * refused init, refused order and a non-JSON order reply. It then follows the success path, where
 * the web pay URL opens outside the app. The purchase is reported only after the server marks the
 * order paid, and only once across repeated returns to the game.
 */
package com.fenvolin.goddess;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PayWebTest extends AppTest {

    /** pay checks keys, login and both servers' answers, opens the web pay page; a paid order is reported once. */
    @Test
    public void payOpensWebPageAndReportsPaidOrderOnce() throws Exception {
        // Without the ext field the call is rejected even though nobody is logged in, so the first
        // payCallback carries -3 rather than a login toast.
        device.game("pay", PAY.replace(",\"ext\":\"x\"", ""));
        assertEquals(-3, received("payCallback").get(0).getInt("code"));
        device.game("pay", PAY);
        assertEquals("Login First", ShadowToast.getTextOfLatestToast());

        registerAndLogin();
        server.refusePayInit = "shop closed";
        device.game("pay", PAY);
        // Index 1, because the not-logged-in attempt produced only a toast and no payCallback.
        JSONObject refused = received("payCallback").get(1);
        assertEquals(-1, refused.getInt("code"));
        assertEquals("shop closed", refused.getString("content"));
        server.refusePayInit = null;
        server.refuseOrder = "limit reached";
        device.game("pay", PAY);
        assertEquals("limit reached", ShadowToast.getTextOfLatestToast());
        // The refused order also added no payCallback, since the next failure is read at index 2.
        assertNull(server.lastOrderId());
        server.refuseOrder = null;
        // An order reply that is not JSON (an error page) fails the payment.
        server.errorPage = "sdk/order_create";
        device.game("pay", PAY);
        assertEquals(-2, received("payCallback").get(2).getInt("code"));
        server.errorPage = null;

        device.game("pay", PAY);
        String order = server.lastOrderId();
        assertEquals(server.url() + "Wap/index?lang=en&order_id=" + order + "&version_code=161440",
                device.outside.get(device.outside.size() - 1).getDataString());
        // Returning while the order is still unpaid reports nothing.
        backToGame();
        assertEquals(0, logged("af_purchase", "purchase"));
        server.markPaid(order);
        // Two returns after payment: the first reports the purchase, and the second must not
        // repeat it, so the total stays at one of each (11).
        backToGame();
        backToGame();
        assertEquals(11, logged("af_purchase", "purchase"));
        // The successful payment added no payCallback, so the list still holds the three failures
        // (-3, -1, -2).
        assertEquals(3, received("payCallback").size());
    }

    /**
     * Cycles the game's activity from pause through resume, as when the player comes back from the
     * browser. It then settles so that any work started on resume, HTTP replies included,
     * completes.
     */
    private void backToGame() {
        device.stack.get(0).pause().stop().restart().start().resume();
        device.settle();
    }

    /** AppsFlyer's count plus ten times Firebase's. */
    static int logged(String appsFlyer, String firebase) {
        // Weighting Firebase by ten packs both counts into one number while each stays below ten:
        // 11 means one of each, 22 two of each, 0 none.
        return Collections.frequency(AppsFlyerLib.getInstance().events, appsFlyer) + 10 * Collections.frequency(
                FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events, firebase);
    }
}
