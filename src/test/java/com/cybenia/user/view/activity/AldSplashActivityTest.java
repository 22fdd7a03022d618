/*
 * Builds the launcher splash activity through its whole lifecycle and checks that it starts the
 * game's MainActivity and finishes itself.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;

import com.fenvolin.goddess.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AldSplashActivityTest {

    /** The launcher opens the activity named in ALD_GAME_MAIN_ACTIVITY and closes. */
    @Test
    public void opensGameActivityAndCloses() {
        // setup() runs create, start and resume, so whatever the activity starts during them is
        // already recorded by its shadow.
        AldSplashActivity splash = Robolectric.buildActivity(AldSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
