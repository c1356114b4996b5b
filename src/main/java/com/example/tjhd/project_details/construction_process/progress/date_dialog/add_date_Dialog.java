/*
 * Builds, on create, one titled MonthView per month, from the month of first through the month of
 * the last entry in days, each showing the given days. Tapping a day dismisses the dialog and
 * passes the day's date and status to the listener, if one is set. Dates are handled as strings
 * whose first seven characters are the year-month.
 */
package com.example.tjhd.project_details.construction_process.progress.date_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.wz.caldroid.MonthView;
import com.wz.caldroid.date_bean;

import java.util.ArrayList;

/**
 * Picking a day to report, on the months from the first given day to the last: a picked day goes
 * to the listener with its mark, and the dialog closes.
 */
public class add_date_Dialog extends Dialog {
    private final ArrayList<date_bean> days;
    private final String first;
    private OnMyClickListener mListener;

    public add_date_Dialog(Activity act, ArrayList<date_bean> days, String first) {
        super(act);
        this.days = days;
        this.first = first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_date);
        findViewById(R.id.dialog_add_date_close).setOnClickListener(v -> dismiss());
        LinearLayout months = findViewById(R.id.dialog_add_date_months);
        // With no days or an empty first date, no months are built and only the close button
        // works.
        if (days.isEmpty() || first.isEmpty()) {
            return;
        }
        // The last entry of days sets the end month, so days is expected in date order.
        String last = days.get(days.size() - 1).getDate();
        // The year-month strings are compared as text, which orders them by date when both parts
        // have fixed width.
        for (String month = first.substring(0, 7); month.compareTo(last.substring(0, 7)) <= 0; month = next(month)) {
            TextView title = new TextView(getContext());
            title.setText(Util.YEAR_MONTH(month + "-01"));
            months.addView(title);
            MonthView view = new MonthView(getContext());
            view.setMonth(month, days);
            // The dialog is dismissed before the listener is notified. A tap with no listener set
            // only closes it.
            view.setOnDateClickListener(day -> {
                dismiss();
                if (mListener != null) {
                    mListener.onMyClick(day.getDate(), day.getStatus());
                }
            });
            months.addView(view);
        }
    }

    private static String next(String yearMonth) {
        // Month 12 plus one gives 13, which rolls over to month 01 of the next year. Otherwise the
        // year is kept and the month part is formatted by Util.hour.
        int year = Integer.parseInt(yearMonth.substring(0, 4));
        int month = Integer.parseInt(yearMonth.substring(5, 7)) + 1;
        return month > 12 ? (year + 1) + "-01" : year + "-" + Util.hour(month);
    }

    public interface OnMyClickListener {
        void onMyClick(String date, String circle_dialog_date);
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.mListener = listener;
    }
}
