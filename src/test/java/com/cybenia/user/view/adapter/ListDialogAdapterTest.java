/*
 * Renders each row of a ListDialogAdapter holding three strings and checks its text and that only
 * the selected position's radio button is checked.
 */
package com.cybenia.user.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListDialogAdapterTest {

    @Test
    public void rowsShowTheirTextWithTheSelectedOneChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDialogAdapter adapter = new ListDialogAdapter(activity, Arrays.asList("en", "vi-vn", "zh"));
        adapter.setSelectPosition(1);
        ListView list = new ListView(activity);
        // Each row's view is passed back as convertView for the next, so row 2 reuses row 1's
        // checked view and must come out unchecked.
        View reused = null;
        for (int i = 0; i < 3; i++) {
            reused = adapter.getView(i, reused, list);
            assertEquals(Arrays.asList("en", "vi-vn", "zh").get(i), ((TextView) reused.findViewById(
                    activity.getResources().getIdentifier("textview", "id", activity.getPackageName()))).getText().toString());
            // Only row 1, the selected position, may be checked.
            assertEquals(i == 1, ((RadioButton) reused.findViewById(
                    activity.getResources().getIdentifier("rb", "id", activity.getPackageName()))).isChecked());
        }
    }
}
