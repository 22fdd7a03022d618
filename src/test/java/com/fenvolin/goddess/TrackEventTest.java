package com.fenvolin.goddess;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TrackEventTest extends AppTest {

    /** A game event reaches AppsFlyer and Firebase once per name, or each time when it may repeat. */
    @Test
    public void trackEventReachesAdvertsOncePerNameUnlessRepeatable() {
        for (int i = 0; i < 2; i++) {
            device.game("trackEvent", "{\"event\":\"tutorial_done\",\"value\":\"1\",\"is_repeat_report\":false}");
            device.game("trackEvent", "{\"event\":\"open_shop\",\"value\":\"2\",\"is_repeat_report\":true}");
        }
        assertEquals(11, PayWebTest.logged("tutorial_done", "tutorial_done"));
        assertEquals(22, PayWebTest.logged("open_shop", "open_shop"));
    }
}
