package com.example.tjhd.multiple_projects.dialog;

import android.app.Activity;

import com.example.tjhd.project_details.construction_process.progress.date_dialog.add_date_Dialog;
import com.wz.caldroid.date_bean;

import java.util.ArrayList;

/**
 * A project's stop and completion days (停竣工登记) on the months from the first one: each with its
 * reason, and the days with a report ticked (MonthView.set_shut_report_date).
 */
public class set_shut_date_Dialog extends add_date_Dialog {

    public set_shut_date_Dialog(Activity act, ArrayList<date_bean> shut_dates, String project_id, String titleName) {
        super(act, shut_dates, shut_dates.isEmpty() ? "" : shut_dates.get(0).getDate());
        setTitle(titleName);
    }
}
