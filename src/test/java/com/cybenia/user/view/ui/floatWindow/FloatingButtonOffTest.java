/*
 * Turns the server's showFloatView flag off before launch and checks that no float button appears
 * after login.
 */
package com.cybenia.user.view.ui.floatWindow;

import com.fenvolin.goddess.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertNull;

public class FloatingButtonOffTest extends AppTest {

    @Override
    protected void beforeLaunch() {
        server.showFloatView = false;
    }

    @Test
    public void noButtonWhenInitDataSaysNo() {
        registerAndLogin();
        assertNull(device.view("ald_float_bt"));
    }
}
