/*
 * Calls five of the game script's native handlers and checks what each one visibly does. A browser
 * link leaves the app as an ACTION_VIEW intent, and text makes a round trip through the system
 * clipboard. Paste copes with a clip that holds only a URI, the review flow starts nothing, and
 * showing the start view removes the background and loading images.
 */
package com.fenvolin.goddess;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class GameCallsTest extends AppTest {

    /** openLinkOnBrowser, copy, paste, launchReviewFlow and showStartBaseView from the game's script. */
    @Test
    public void browserClipboardReviewAndStartView() {
        device.game("openLinkOnBrowser", "{\"url\":\"https://news.example/1\"}");
        Intent view = device.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/1", view.getDataString());

        device.game("copy", "GIFT-123");
        ClipboardManager clipboard = (ClipboardManager) device.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // paste while the clipboard holds no text but a picture's address.
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/external/images/media/7")));
        device.game("paste", "");
        // Paste must neither crash nor open a screen, so the stack still holds only the game.
        assertEquals(1, device.stack.size());

        device.game("launchReviewFlow", "");
        // There is still only the one browser intent: the review flow sends nothing outside the
        // app and starts no activity.
        assertEquals(1, device.outside.size());
        assertEquals(1, device.stack.size());

        assertNotNull(device.view("bgimg"));
        device.game("showStartBaseView", "");
        assertNull(device.view("bgimg"));
        // All ten loading images are gone too, not only the background.
        for (int i = 1; i <= 10; i++) assertNull(device.view("ui_loading_" + i));
    }
}
