/*
 * RecyclerView adapter for the Gantt chart's row of days, built from GridItem. Each cell is a
 * centred TextView of its own. On bind it shows "今天" for the current day or the day of the month,
 * then the weekday, and the stop reason when there is one. The cell's colour comes from
 * GanttCells.color and its size from GanttCells.size, so all day cells share one width.
 */
package com.example.tjhd.gantt_chart.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.progress_fill.model.GridItem;

import java.util.ArrayList;

/**
 * The days of the Gantt chart: day of the month and weekday, coloured by the day's mark; a stopped
 * day shows its reason.
 */
public class gantt_chart_adapter_h extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<GridItem> items = new ArrayList<>();

    public gantt_chart_adapter_h(Context context, String chart) {
        this.context = context;
    }

    public void updataList(ArrayList<GridItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView day = new TextView(context);
        day.setGravity(Gravity.CENTER);
        return GanttCells.holder(day);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GridItem day = items.get(position);
        TextView cell = (TextView) holder.itemView;
        // For example, day 5 on "周一" with no stop reason shows "5\n周一". The current day with a
        // stop reason "停电" shows "今天\n周一\n停电".
        cell.setText((day.isCurrent() ? "今天" : String.valueOf(day.getDay())) + "\n" + day.getWeek() + (day.getShut().isEmpty() ? "" : "\n" + day.getShut()));
        // Marks other than today, shut and plan_end give the default grey.
        cell.setBackgroundColor(GanttCells.color(day.getMark()));
        // The size is set again on each bind: DAY_DP wide and 48dp high, so the day cells line up
        // with the other day-wide lists.
        GanttCells.size(context, cell, GanttCells.DAY_DP, 48);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
