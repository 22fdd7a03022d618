package com.fenvolin.goddess;

import com.cybenia.channel.SDKApi;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    /** The launcher opens MainActivity, the SDK starts, and init data from the server is kept. */
    @Test
    public void launchOpensGameAndInitsSdk() {
        assertEquals(1, device.stack.size());
        assertTrue(device.top() instanceof MainActivity);
        assertNotNull(device.view("bg"));
        assertNotNull(device.view("bgimg"));
        assertNotNull(EgretNativeAndroid.last.url);
        assertTrue(EgretNativeAndroid.last.interfaces.containsKey("login"));

        assertTrue(AldUserSDK.getInstance().mThird instanceof SDKApi);
        assertTrue(ApiSpace.getInstance().isInit);
        assertSame(InitResultInfo.getInstance(), ApiSpace.getInstance().initResultInfo);
        assertSame(ApiSpace.getInstance().initResult, AldUserInitData.getInstance().initResult);
        assertEquals(server.url(), InitResultInfo.getInstance().webPay);
        assertTrue(InitResultInfo.getInstance().showFloatView);

        // onInitSuccess was reached: the game's login now opens the login screen.
        device.game("login", "");
        assertEquals("com.cybenia.user.view.activity.LoginActivity", device.top().getClass().getName());
        assertFalse(device.top().isFinishing());

        // The game's screen lets go of the screen wake lock when it is destroyed.
        device.stack.get(0).stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A runtime that fails to initialize is retried once, and the game's screen stays up.
        EgretNativeAndroid.brokenRuntime = true;
        try {
            assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        } finally {
            EgretNativeAndroid.brokenRuntime = false;
        }
    }
}
