/*
 * Builds a horizontal row of five NumberPicker wheels for year, month, day, hour and minute inside
 * the given view, and reads the choice back as text. The day wheel's upper bound is recomputed
 * from the current year and month when either changes or the year range is set. Each bound change
 * is followed by reapplying the wrap setting. The type only hides wheels; hidden ones still hold
 * values, so getTime() always formats all five. The constructor starts every wheel at the current
 * local time.
 */
package com.cybenia.user.view.ui.picker;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Year, month, day, hour and minute wheels inside the picker's "timepicker" view; the type
 * decides which are shown. Hidden wheels keep the values last set, so getTime() is always a full
 * date in dateFormat.
 */
public class WheelTime {
    /**
     * Its pattern matches the text getTime() builds, so that text can be parsed back with it.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    /**
     * The year range defaults to 1990 through 2100, inclusive, until setStartYear or setEndYear
     * changes it.
     */
    private static final int DEFAULT_START_YEAR = 1990;
    private static final int DEFAULT_END_YEAR = 2100;

    /**
     * Wheel text size in sp; 0 keeps the system size. Applied by setPicker (Android 10 and later).
     */
    int textSize = 0;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    /**
     * Whether the wheels wrap from max back to min; it is stored so applyCyclic can reapply it
     * after range changes.
     */
    private boolean cyclic;
    private final NumberPicker wvYear;
    private final NumberPicker wvMonth;
    private final NumberPicker wvDay;
    private final NumberPicker wvHours;
    private final NumberPicker wvMins;

    /**
     * The picker view must be a ViewGroup, or the cast below throws.
     */
    public WheelTime(View timepickerView, TimePickerView.Type type) {
        Context context = timepickerView.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        ((ViewGroup) timepickerView).addView(row,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wvYear = addWheel(row);
        wvMonth = addWheel(row);
        wvDay = addWheel(row);
        wvHours = addWheel(row);
        wvMins = addWheel(row);
        wvMonth.setMinValue(1);
        wvMonth.setMaxValue(12);
        // The day wheel's maximum is not set here; the setPicker call at the end reaches
        // updateDays, which sets it.
        wvDay.setMinValue(1);
        wvHours.setMinValue(0);
        wvHours.setMaxValue(23);
        wvMins.setMinValue(0);
        wvMins.setMaxValue(59);
        // Day count follows the year and month.
        NumberPicker.OnValueChangeListener dayUpdater = (picker, oldVal, newVal) -> updateDays();
        // Hours and minutes don't change the day count, so only year and month get this listener.
        wvYear.setOnValueChangedListener(dayUpdater);
        wvMonth.setOnValueChangedListener(dayUpdater);

        switch (type) {
            case YEAR_MONTH_DAY:
                wvHours.setVisibility(View.GONE);
                wvMins.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                wvYear.setVisibility(View.GONE);
                wvMonth.setVisibility(View.GONE);
                wvDay.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                wvYear.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                wvDay.setVisibility(View.GONE);
                wvHours.setVisibility(View.GONE);
                wvMins.setVisibility(View.GONE);
                break;
            // Any other type leaves all five wheels visible.
            default:
                break;
        }

        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what setPicker expects.
        setPicker(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    private static NumberPicker addWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(row.getContext());
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so a
        // tap doesn't open the keyboard. Width 0 with weight 1 splits the row evenly among the
        // visible wheels, and GONE wheels take no space.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void setStartYear(int startYear) {
        // The range is applied at once, and NumberPicker clamps a current year that falls outside
        // it.
        this.startYear = startYear;
        applyYearRange();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        applyYearRange();
    }

    /**
     * month is zero-based, as Calendar.MONTH.
     */
    public void setPicker(int year, int month, int day, int hour, int minute) {
        // The range goes first so the year below is clamped to it; for example, 1985 with the
        // default range shows 1990.
        applyYearRange();
        wvYear.setValue(year);
        // The month wheel runs 1–12, so Calendar's 0–11 is shifted; for example, 1 (February)
        // shows 2.
        wvMonth.setValue(month + 1);
        // The day bound is recomputed before the day is set. For example, year 2023, month 1 and
        // day 31 gives a maximum of 28, so day 31 is clamped to 28.
        updateDays();
        wvDay.setValue(day);
        wvHours.setValue(hour);
        wvMins.setValue(minute);
        // NumberPicker.setTextSize needs API 29, hence the Q check. Because the size is applied
        // only here, changing textSize takes effect on the next setPicker call.
        if (textSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    wvYear.getResources().getDisplayMetrics());
            for (NumberPicker wheel : new NumberPicker[]{wvYear, wvMonth, wvDay, wvHours, wvMins}) {
                wheel.setTextSize(px);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        applyCyclic();
    }

    /**
     * The selected time as "yyyy-MM-dd HH:mm".
     */
    public String getTime() {
        // Each field is zero-padded; for example, 2024, 3, 5, 9 and 7 give "2024-03-05 09:07".
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", wvYear.getValue(), wvMonth.getValue(),
                wvDay.getValue(), wvHours.getValue(), wvMins.getValue());
    }

    private void applyYearRange() {
        wvYear.setMinValue(startYear);
        wvYear.setMaxValue(endYear);
        updateDays();
    }

    private void updateDays() {
        // GregorianCalendar months are zero-based, hence the -1. For example, wheel values 2024
        // and 2 give February 2024, which has 29 days; 2023 and 2 give 28.
        int maxDay = new GregorianCalendar(wvYear.getValue(), wvMonth.getValue() - 1, 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        // If the current day is above the new maximum, NumberPicker lowers it to that maximum.
        wvDay.setMaxValue(maxDay);
        applyCyclic();
    }

    // Range changes reset the wrap setting, so it is set again after each.
    private void applyCyclic() {
        for (NumberPicker wheel : new NumberPicker[]{wvYear, wvMonth, wvDay, wvHours, wvMins}) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }
}
