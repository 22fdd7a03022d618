/*
 * Drives the back key through the app's exit flow on a Robolectric device. One press shows a toast
 * and the exit dialog, and cancel leaves the same activity running. A quick double press kills the
 * process. The dialog's action button then ends the JVM with status 0, which a temporary security
 * manager turns into an exception the test can catch.
 */
package com.fenvolin.goddess;

import android.app.Activity;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ExitTest extends AppTest {

    /** Back opens the exit dialog: "not now" keeps the game, "quit now" exits; two quick presses also end it. */
    @Test
    public void backKeyExitsThroughDialogOrDoublePress() {
        Activity game = device.top();
        device.back();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        device.tap("ald_tips_cancel");
        // Once cancel is tapped the action button is no longer shown, so the dialog has closed.
        assertNull(device.view("ald_tips_action"));
        assertSame(game, device.top());
        // Cancel must leave both the activity and the process alone: the activity is not finishing
        // and no kill is recorded.
        assertFalse(game.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));

        // A second press within 2 s (the app reads the wall clock) ends the process.
        for (int i = 0; i < 2; i++) {
            // Keys go straight to the activity rather than through device.back(), so no settle
            // runs between the two presses and they stay close together in wall-clock time.
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Cleared so this kill record does not carry over into the exit check below.
        ShadowProcess.clearKilledProcesses();

        // A real System.exit would end the test JVM, so this manager throws on exit and puts the
        // status in the message.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission is what lets the finally block remove this manager again.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertNotNull(device.view("ald_tips_action"));
            device.tap("ald_tips_action");
            // Reached only if tapping the action returns without calling System.exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so the exit trap never outlives this test, even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
    }
}
