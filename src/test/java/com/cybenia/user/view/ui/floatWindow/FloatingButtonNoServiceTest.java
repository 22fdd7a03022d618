/*
 * With the server's show_float_kf_view flag turned off before launch, checks that the float menu
 * opens without a customer-service item, and that switching accounts returns to the login screen
 * with the button removed.
 */
package com.cybenia.user.view.ui.floatWindow;

import com.cybenia.user.view.activity.LoginActivity;
import com.fenvolin.goddess.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FloatingButtonNoServiceTest extends AppTest {

    @Override
    protected void beforeLaunch() {
        // Set here, in beforeLaunch, because startApp launches the app right after this hook.
        server.showFloatKFView = false;
    }

    /** Without show_float_kf_view the menu has no customer-service item; switch opens the login. */
    @Test
    public void menuWithoutCustomerService() {
        registerAndLogin();
        // Dragging the button down opens the menu.
        device.drag(device.find("ald_float_bt"), 10, 400);
        assertNotNull(device.view("ald_float_main"));
        assertNull(device.view("ald_float_customer_serices"));
        device.tap("ald_float_switch_accout");
        assertTrue(device.top() instanceof LoginActivity);
        assertNull(device.view("ald_float_bt"));
    }
}
