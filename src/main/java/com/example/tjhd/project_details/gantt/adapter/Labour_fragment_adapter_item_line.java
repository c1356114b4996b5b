/*
 * Builds one cell per day of the Gantt chart's day strip, and each cell holds a thin vertical line
 * coloured from that day's mark string. The list passed to updataList sets how many cells there
 * are and, by position, the colour of each line. The cells are built in code rather than inflated
 * from a layout.
 */
package com.example.tjhd.project_details.gantt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.gantt_chart.adapter.GanttCells;

import java.util.ArrayList;

/**
 * A vertical line under each day of the Gantt chart, coloured by the day's mark: today blue, a
 * stopped day red, the planned end orange, other days grey.
 */
public class Labour_fragment_adapter_item_line extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 until updataList is first called.
     */
    private ArrayList<String> marks = new ArrayList<>();

    public Labour_fragment_adapter_item_line(Context context) {
        this.context = context;
    }

    public void updataList(ArrayList<String> marks) {
        // A null list is replaced by an empty one, so the strip shows no cells instead of failing
        // in getItemCount.
        this.marks = marks == null ? new ArrayList<>() : marks;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onBindViewHolder reaches the line as child 0 of this FrameLayout, so no other child may
        // be added before it.
        FrameLayout cell = new FrameLayout(context);
        GanttCells.size(context, cell, GanttCells.DAY_DP, 0);
        View line = new View(context);
        // The width is Util.dip2px of 1 and the height matches the parent, so the line runs the
        // full height of the cell.
        line.setLayoutParams(new FrameLayout.LayoutParams(Util.dip2px(context, 1), ViewGroup.LayoutParams.MATCH_PARENT));
        cell.addView(line);
        return GanttCells.holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FrameLayout) holder.itemView).getChildAt(0).setBackgroundColor(GanttCells.color(marks.get(position)));
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }
}
