package com.wz.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the calendar library (not served): one month in a grid of seven columns, Sunday
 * first. A day given as a date_bean shows its mark and whether it was reported (✓); a day in
 * set_shut_report_date shows as reported too. Only allowed days can be picked.
 */
public class MonthView extends GridLayout {
    /** Days that have a report, shown on every month view. */
    public static Set<String> set_shut_report_date = new HashSet<>();

    private OnDateClickListener listener;

    public MonthView(Context context) {
        super(context);
        setColumnCount(7);
    }

    public interface OnDateClickListener {
        void onDateClick(date_bean day);
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    /** Shows the month of yearMonth (yyyy-MM) with the given days. */
    public void setMonth(String yearMonth, List<date_bean> days) {
        removeAllViews();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(format.parse(yearMonth + "-01"));
        } catch (ParseException e) {
            return;
        }
        for (int i = 1; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            addView(new TextView(getContext()));
        }
        int month = day.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == month) {
            String date = format.format(day.getTime());
            date_bean bean = null;
            for (date_bean d : days) {
                if (d.getDate().equals(date)) {
                    bean = d;
                }
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(8, 16, 8, 16);
            boolean reported = bean != null ? bean.isFilled() : set_shut_report_date.contains(date);
            cell.setText(day.get(Calendar.DAY_OF_MONTH) + (bean != null ? bean.getStatus() : "") + (reported ? "✓" : ""));
            boolean allowed = bean != null && bean.isAllowed();
            cell.setTextColor(allowed ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
            cell.setTag(date);
            if (allowed) {
                date_bean picked = bean;
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDateClick(picked);
                    }
                });
            }
            addView(cell);
            day.add(Calendar.DATE, 1);
        }
    }
}
