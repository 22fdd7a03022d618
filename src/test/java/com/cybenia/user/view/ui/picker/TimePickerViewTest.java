/*
 * Shows a TimePickerView with all wheels and sets a date, then moves the day wheel. It presses
 * submit, cancel and clean in turn, collecting each date passed to the listener, so the list
 * records exactly what each button reported.
 */
package com.cybenia.user.view.ui.picker;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {

    /**
     * A plain activity hosts the picker; a new one is built for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void click(String id) {
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        // Idles the main looper for one second after the click, so that work the click posts runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The date set on the wheels (29 February of a leap year) comes back; clean answers null. */
    @Test
    public void chosenDateComesBackAndCleanAnswersNull() {
        List<Date> chosen = new ArrayList<>();
        TimePickerView picker = new TimePickerView(activity, TimePickerView.Type.ALL);
        picker.setOnTimeSelectListener(chosen::add);
        picker.setRange(2000, 2030);
        // February 2024 has 29 days, so with the 10th set, the day wheel's maximum is 29.
        picker.setTime(new GregorianCalendar(2024, Calendar.FEBRUARY, 10, 8, 30).getTime());
        picker.show();
        assertTrue(picker.isShowing());

        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(
                activity.getResources().getIdentifier("timepicker", "id", activity.getPackageName()))).getChildAt(0);
        // The third picker in the first row is the day wheel, as its maximum of 29 shows.
        NumberPicker day = (NumberPicker) row.getChildAt(2);
        assertEquals(29, day.getMaxValue());
        day.setValue(29);
        click("btnSubmit");
        assertEquals(Arrays.asList(new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 8, 30).getTime()), chosen);
        assertFalse(picker.isShowing());

        picker.show();
        click("btnCancel");
        assertFalse(picker.isShowing());
        // Cancel closes the picker without calling the listener, so only the submitted date is
        // held.
        assertEquals(1, chosen.size());

        picker.show();
        click("btnClean");
        // Clean passes null to the listener, after the date kept from submit.
        assertEquals(Arrays.asList(chosen.get(0), null), chosen);
    }
}
