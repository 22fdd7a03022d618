/*
 * Opens the privacy policy from the login screen and pages forward until the text stops changing.
 * The pages are then checked against the English asset file: the first starts with the file's
 * first line, each page starts with the last line of the one before, and the last ends with the
 * file's final line. Finally it checks that a back tap and a loss of focus both leave the expected
 * page shown.
 */
package com.cybenia.user.view.activity;

import com.fenvolin.goddess.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrivacyPolicyTest extends AppTest {

    /** From the login screen: the configured language's (en) text, page by page, to its end. */
    @Test
    public void pagesTheConfiguredLanguagesText() throws Exception {
        // The \A delimiter makes the scanner return the whole file as one token, which is then
        // split into lines.
        String[] lines = new Scanner(device.top().getAssets().open("privacy_policy_en.txt"), "UTF-8")
                .useDelimiter("\\A").next().trim().split("\\r?\\n");
        device.game("login", "");
        device.tap("ald_privacy_policy");
        assertTrue(device.top() instanceof PrivacyPolicyActivity);

        List<String> pages = new ArrayList<>();
        pages.add(device.text("ald_privacy_policy_txt"));
        // At most 30 forward taps; a tap that leaves the text unchanged means the last page has
        // been reached.
        for (int i = 0; i < 30; i++) {
            device.tap("ald_privacy_policy_right_arrow");
            String page = device.text("ald_privacy_policy_txt");
            if (page.equals(pages.get(pages.size() - 1))) break;
            pages.add(page);
        }
        assertTrue(pages.get(0).startsWith(lines[0] + "\n"));
        assertTrue(pages.size() > 2);
        for (int i = 1; i < pages.size(); i++) {
            String[] before = pages.get(i - 1).split("\n", -1);

            // The split keeps trailing empty strings (limit -1), so the line compared is exactly
            // the text after the page's last newline.
            assertTrue(pages.get(i).startsWith(before[before.length - 1]));
        }
        assertTrue(pages.get(pages.size() - 1).trim().endsWith(lines[lines.length - 1]));

        device.tap("ald_privacy_policy_left_arrow");
        assertEquals(pages.get(pages.size() - 2), device.text("ald_privacy_policy_txt"));
        // A dialog or the notification shade taking focus for a while keeps the reader's page.
        device.stack.get(device.stack.size() - 1).windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(pages.get(pages.size() - 2), device.text("ald_privacy_policy_txt"));
        device.tap("ald_privacy_policy_enter");
        assertTrue(device.top() instanceof LoginActivity);
    }
}
