/*
 * Shows a date picker whose earliest day is the project's actual start. On confirm it formats the
 * picked day, closes itself and passes the day to the listener. The click reads mListener when it
 * is tapped, so a listener set any time before the tap is the one called.
 */
package com.example.tjhd.multiple_projects.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import com.example.tjhd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Choosing a project's actual completion date, no earlier than its actual start. Confirming
 * closes the dialog and hands the date (yyyy-MM-dd) to the listener.
 */
public class end_dialog extends Dialog {
    private final String mRealStart;
    private OndismissClickListener mListener;

    public end_dialog(Context context, String real_start) {
        super(context);
        this.mRealStart = real_start;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_end);
        DatePicker picker = findViewById(R.id.dialog_end_date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        try {
            // The start must be in yyyy-MM-dd form. A null start or one that cannot be parsed
            // throws, and the catch leaves the picker with no lower bound.
            picker.setMinDate(format.parse(mRealStart).getTime());
        } catch (ParseException | NullPointerException ignored) {
            // no actual start: any date
        }
        Button confirm = findViewById(R.id.dialog_end_confirm);
        confirm.setOnClickListener(v -> {
            // DatePicker months count from 0, so 1 is added, and each part is zero-padded. A
            // picker on month index 0, day 9 gives "-01-09" after the year.
            String end = String.format(Locale.ROOT, "%04d-%02d-%02d",
                    picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
            // The dialog is gone before the listener runs, so the listener sees it already closed.
            dismiss();
            if (mListener != null) {
                mListener.ondismissClick(end);
            }
        });
    }

    public interface OndismissClickListener {
        void ondismissClick(String end_time);
    }

    public void setOndismissClickListener(OndismissClickListener listener) {
        this.mListener = listener;
    }
}
