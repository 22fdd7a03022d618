package com.cybenia.user;

import com.fenvolin.goddess.AppTest;
import com.fenvolin.goddess.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The login jobs' shared steps: the game's token and the floating button's menu. */
public abstract class LoginScreens extends AppTest {

    /** The privacy box's reminder, as the screens show it. */
    protected static String tickPrivacy() {
        return RuntimeEnvironment.getApplication().getString(R.string.lp_pleas_check)
                + RuntimeEnvironment.getApplication().getString(R.string.lp_privacy_policy);
    }

    /** The token the game got with its n-th loginCallback (code 0 checked). */
    protected JSONObject token(int n) throws JSONException {
        JSONObject call = received("loginCallback").get(n);
        if (call.getInt("code") != 0) throw new AssertionError("login failed: " + call);
        return new JSONObject(call.getJSONObject("content").getString("token"));
    }

    /**
     * Opens the floating button's menu and taps an item. The button's window starts at the top
     * of the screen here, where a tap counts as a drop on the delete bar, so the finger first
     * drags it down (as in FloatingButtonTest).
     */
    protected void floatMenu(String item) {
        device.drag(device.find("ald_float_bt"), 10, 400);
        device.tap(item);
    }
}
