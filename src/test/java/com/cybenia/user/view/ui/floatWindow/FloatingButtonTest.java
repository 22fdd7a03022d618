package com.cybenia.user.view.ui.floatWindow;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.cybenia.api.ApiClient;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.fenvolin.goddess.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatingButtonTest extends AppTest {

    /** A touch on the button, as the window delivers it; no settling, so the menu stays open. */
    static void touch(View button, int action, float y) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    static void tap(View button) {
        touch(button, MotionEvent.ACTION_DOWN, 10);
        touch(button, MotionEvent.ACTION_UP, 10);
    }

    @Test
    public void showsAfterLoginAndOpensMenuItems() {
        assertNull(device.view("ald_float_bt"));
        registerAndLogin();
        View button = device.find("ald_float_bt");
        assertNull(device.view("ald_float_main"));

        // Customer service before a role has logged in: Extend 103, the fans page. The window
        // starts at the top here (no gravity centring), so it is first dragged down, which also
        // opens the menu.
        device.drag(button, 10, 400);
        assertNotNull(device.view("ald_float_main"));
        device.tap("ald_float_customer_serices");
        Intent fans = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, fans.getAction());
        assertEquals(server.url() + "fans", fans.getDataString());

        // With a role: the web page with the customer-service URL; the button hides meanwhile.
        device.game("updateRoleInfo", ROLE + "1}");
        tap(button);
        device.tap("ald_float_customer_serices");
        assertTrue(device.top() instanceof WebviewPageActivity);
        WebView page = (WebView) ((ViewGroup) device.find("gowan_webview_container")).getChildAt(0);
        assertEquals(ApiClient.getInstance().getWebCustomerServiceUrl(device.top()), shadowOf(page).getLastLoadedUrl());
        assertNull(device.view("ald_float_bt"));
        device.back();
        assertNotNull(device.view("ald_float_bt"));

        tap(button);
        device.tap("ald_float_bind_account");
        assertTrue(device.top() instanceof AccountBindActivity);
        device.back();

        device.game("logout", "");
        assertNull(device.view("ald_float_bt"));

        // Back after the next (automatic) login. A drag docks on the side the finger left, though
        // the window recycles the event once dispatched and hands it out again.
        device.game("login", "");
        assertNotNull(device.view("ald_float_bt"));
        touch(button, MotionEvent.ACTION_DOWN, 400);
        touch(button, MotionEvent.ACTION_MOVE, 350);
        device.settle();
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 350, 0);
        button.dispatchTouchEvent(up);
        up.recycle();
        MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2000, 350, 0);
        device.settle();
        assertTrue(((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).x < 0);

        // Dropped on the delete bar at the top, it goes.
        device.drag(button, 400, -10);
        device.settle();
        assertNull(device.view("ald_float_bt"));
        assertEquals(1, device.windows().size());

        // A tap reaches the listener the button was attached with.
        List<View> tapped = new ArrayList<>();
        FloatingButtonImpl.getInstance().detachFloatWindow();
        FloatingButtonImpl.getInstance().attachFloatWindow(device.top(), tapped::add);
        FloatingButtonImpl.getInstance().showFloatWindow();
        tap(device.find("ald_float_bt"));
        assertEquals(1, tapped.size());
    }
}
