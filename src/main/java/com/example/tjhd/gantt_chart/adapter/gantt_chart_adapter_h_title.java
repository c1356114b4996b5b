/*
 * RecyclerView adapter for the month headers over the Gantt chart's days, built from
 * Gantt_title_bean. Each header is a TextView sized to its month's width in dp and 30dp high.
 * updataList takes the months together with an extra width in dp, and only the last month is
 * stretched by it so the header row fills the screen.
 */
package com.example.tjhd.gantt_chart.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.gantt_chart.bean.Gantt_title_bean;

import java.util.ArrayList;

/**
 * The months over the Gantt chart's days; the last one stretches by the given dp to fill the
 * screen.
 */
public class gantt_chart_adapter_h_title extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<Gantt_title_bean> items = new ArrayList<>();
    /**
     * fill is extra dp added to the last month only. It is replaced on each updataList.
     */
    private int fill;

    public gantt_chart_adapter_h_title(Context context) {
        this.context = context;
    }

    public void updataList(ArrayList<Gantt_title_bean> items, int fill) {
        this.items = items == null ? new ArrayList<>() : items;
        this.fill = fill;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView month = new TextView(context);
        month.setGravity(Gravity.CENTER_VERTICAL);
        return GanttCells.holder(month);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Gantt_title_bean month = items.get(position);
        ((TextView) holder.itemView).setText(month.getTitle());
        // For example, months 1800dp and 600dp wide with fill 120 give headers of 1800dp and
        // 720dp. With one month, that month gets the fill.
        GanttCells.size(context, holder.itemView, month.getWidth() + (position == items.size() - 1 ? fill : 0), 30);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
