package com.example.utils;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, starting from the one given, and hands it back in the given format.
 */
public class selectTimeUtil {
    private final Activity act;
    private onTimeCallback callback;

    public interface onTimeCallback {
        void onTimeSelect(String time);
    }

    public selectTimeUtil(Activity act) {
        this.act = act;
    }

    public void setOnTimeCallback(onTimeCallback callback) {
        this.callback = callback;
    }

    /** type: which of year, month, day, hour, minute and second are picked; the date picker takes the first three. */
    public void showDateDialog(String title, boolean[] type, String format, String current) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(formatter.parse(current));
        } catch (ParseException | NullPointerException ignored) {
        }
        DatePickerDialog dialog = new DatePickerDialog(act, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, dayOfMonth);
            if (callback != null) {
                callback.onTimeSelect(formatter.format(picked.getTime()));
            }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }
}
