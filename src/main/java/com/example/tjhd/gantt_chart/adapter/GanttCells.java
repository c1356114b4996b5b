package com.example.tjhd.gantt_chart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;

/**
 * The Gantt chart's day width, and the cells of its horizontal lists.
 */
public final class GanttCells {
    public static final int DAY_DP = 60;

    private GanttCells() {
    }

    public static RecyclerView.ViewHolder holder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** Gives a cell its width and height in dp (height 0 fills the list). */
    public static void size(Context context, View view, int widthDp, int heightDp) {
        view.setLayoutParams(new ViewGroup.LayoutParams(Util.dip2px(context, widthDp),
                heightDp == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Util.dip2px(context, heightDp)));
    }

    /** The colour of a day by its mark: today blue, a stopped day red, the planned end orange. */
    public static int color(String mark) {
        switch (mark) {
            case "today": return 0xFF409DFE;
            case "shut": return 0xFFFF5050;
            case "plan_end": return 0xFFFFA800;
            default: return 0xFFEAEAEA;
        }
    }
}
