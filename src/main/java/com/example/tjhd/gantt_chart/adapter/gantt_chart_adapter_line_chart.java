/*
 * RecyclerView adapter for the forecast chart, one cell per day. Each cell is a Segments view
 * sized once to DAY_DP wide and the list's full height. On bind it is handed its line_chart,
 * stores it, sets it as the content description and asks to be redrawn. onDraw draws two segments
 * from that day's coordinates: the plan line in blue and the actual line in orange.
 */
package com.example.tjhd.gantt_chart.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.project_details.gantt.bean.line_chart;

import java.util.ArrayList;

/**
 * The forecast chart, a day a cell: each cell draws its piece of the plan line (blue) and of the
 * actual line (orange).
 */
public class gantt_chart_adapter_line_chart extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<line_chart> items = new ArrayList<>();

    public gantt_chart_adapter_line_chart(Context context, String chart) {
        this.context = context;
    }

    public void updataList(ArrayList<line_chart> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Segments cell = new Segments(context);
        // A height of 0 makes the cell fill the list's height, and its width matches the day cells
        // of the other Gantt lists.
        GanttCells.size(context, cell, GanttCells.DAY_DP, 0);
        return GanttCells.holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Segments) holder.itemView).show(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A day's two line segments. */
    static class Segments extends View {
        private final Paint plan = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint real = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Stays null until the first show(), and onDraw draws nothing before then.
         */
        private line_chart day;

        Segments(Context context) {
            super(context);
            plan.setColor(Color.parseColor("#409DFE"));
            // Stroke widths are in pixels, so both lines are 4px thick on any screen density.
            plan.setStrokeWidth(4);
            real.setColor(Color.parseColor("#FFA800"));
            real.setStrokeWidth(4);
        }

        void show(line_chart day) {
            this.day = day;
            // The day's JSON becomes the cell's content description.
            setContentDescription(day.getJson());
            // A recycled cell would keep its previous day's drawing, so invalidate() asks for a
            // redraw with the new day.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (day != null) {
                // The coordinates are used directly as pixels inside the cell: the plan line runs
                // from (x1,y1) to (x2,y2), and the actual line from (x3,y3) to (x4,y4).
                canvas.drawLine(day.x1, day.y1, day.x2, day.y2, plan);
                canvas.drawLine(day.x3, day.y3, day.x4, day.y4, real);
            }
        }
    }
}
