/*
 * Date and time picker dialog that inflates its layout by resource name and hands wheel handling
 * to `WheelTime`. Setters pass the range, cyclic mode, font size and starting date to `wheelTime`.
 * Clicks are sorted by the string tag on each button: submit parses `wheelTime.getTime()` with
 * `WheelTime.dateFormat` and passes the `Date` to the listener, clean passes null and resets the
 * wheels, and cancel only dismisses.
 */
package com.cybenia.user.view.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private static final String TAG_CLEAN = "clean";

    /**
     * Holds the wheel state; it is package-visible and built once in the constructor.
     */
    WheelTime wheelTime;
    private View btnSubmit;
    private View btnCancel;
    private View btnClean;
    private TextView tvTitle;
    private OnTimeSelectListener timeSelectListener;
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    /**
     * Ids are resolved by name with `getIdentifier`, which returns 0 for a missing name, so the
     * layout must define `btnSubmit`, `btnCancel`, `btnClean`, `tvTitle` and `timepicker`.
     */
    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater
                .from(context)
                .inflate(
                        context.getResources()
                                .getIdentifier("google_area_pickerview_time",
                                        "layout", context.getPackageName()),
                        contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(context.getResources().getIdentifier("btnSubmit",
                "id", context.getPackageName()));
        // `onClick` tells the buttons apart by these string tags, not by view id.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(context.getResources().getIdentifier("btnCancel", "id",
                context.getPackageName()));
        btnCancel.setTag(TAG_CANCEL);
        btnClean = findViewById(context.getResources().getIdentifier("btnClean", "id",
                context.getPackageName()));
        btnClean.setTag(TAG_CLEAN);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClean.setOnClickListener(this);

        // ----时间转轮
        tvTitle = (TextView) findViewById(context.getResources()
                .getIdentifier("tvTitle", "id", context.getPackageName()));
        final View timepickerview = findViewById(context.getResources()
                .getIdentifier("timepicker", "id", context.getPackageName()));
        wheelTime = new WheelTime(timepickerview, type);
    }

    /**
     * Writes `WheelTime`'s `textSize` field directly; no other wheel method is called.
     */
    public void setFontSize(int textSize){
        wheelTime.textSize = textSize;
    }

    public void setRange(int startYear, int endYear) {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    /**
     * A null date means the current time. `Calendar.MONTH` is zero-based, so March is passed to
     * `setPicker` as 2.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }

        int year, month, day, hours, minute;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        wheelTime.setPicker(year, month, day, hours, minute);
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        // Every view using this listener carries a String tag, which is why the cast is made
        // without a check.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (tag.equals(TAG_SUBMIT)) {
                if (timeSelectListener != null) {
                    try {
                        // If parsing fails, the listener is not called, but the dialog is still
                        // dismissed.
                        Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                        timeSelectListener.onTimeSelect(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
                return;
            } else if (tag.equals(TAG_CLEAN)) {
                if (timeSelectListener != null) {
                    // The listener receives null, and the wheels are reset to fixed values given
                    // in `setPicker`'s year, month, day, hour and minute order; both steps are
                    // skipped when no listener is set.
                    timeSelectListener.onTimeSelect(null);
                    wheelTime.setPicker(1990,1,1,1,1);
                }
                dismiss();
            }
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * The listener receives the submitted date, or null from the clean button.
     */
    public void setOnTimeSelectListener(
            OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
