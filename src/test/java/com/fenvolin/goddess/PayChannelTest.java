/*
 * With the server's cut_pay off, a pay call creates an order and stores its price under p1, and no
 * purchase is logged. After coins are given to the account, the next order is paid at once. That
 * logs one AppsFlyer and one Firebase purchase and sends no intent outside the app.
 */
package com.fenvolin.goddess;

import com.cybenia.common.util.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PayChannelTest extends AppTest {

    @Override
    protected void beforeLaunch() {
        server.cutPay = false;
    }

    /** With cut_pay 0 the order goes to the channel's store; platform coins pay an order at once. */
    @Test
    public void payGoesToChannelOrIsPaidWithCoins() throws Exception {
        String name = registerAndLogin();
        device.game("pay", PAY);
        assertNotNull(server.lastOrderId());
        assertEquals("4.99", Utils.SpUtils.getStringValue(device.top(), "p1"));
        assertEquals(0, PayWebTest.logged("af_purchase", "purchase"));

        server.giveCoins(name, 10);
        device.game("pay", PAY);
        // 11 means one AppsFlyer event plus one Firebase event, given the tenfold weight that
        // logged gives Firebase.
        assertEquals(11, PayWebTest.logged("af_purchase", "purchase"));
        assertTrue(device.outside.isEmpty());
    }
}
