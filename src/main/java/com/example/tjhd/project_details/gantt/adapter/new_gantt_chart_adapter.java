/*
 * Lays out one row per Gantt task. Each task's JSON start and end dates become a bar width, and
 * its offset becomes a left margin. updataList swaps in the task list and redraws every row.
 * onBindViewHolder parses the task's JSON again on each bind and sizes the bar and its label from
 * it.
 */
package com.example.tjhd.project_details.gantt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.gantt_chart.adapter.GanttCells;
import com.example.tjhd.gantt_chart.bean.gantt_chart_bean;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The tasks of the Gantt chart: each task's bar starts at its offset and spans its planned days,
 * labelled with its name and progress.
 */
public class new_gantt_chart_adapter extends RecyclerView.Adapter<new_gantt_chart_adapter.ViewHolder> {
    private final Context context;
    private ArrayList<gantt_chart_bean> items = new ArrayList<>();

    public new_gantt_chart_adapter(Context context) {
        this.context = context;
    }

    public void updataList(ArrayList<gantt_chart_bean> items, String projectId) {
        // Null becomes an empty list, so getItemCount returns 0 rather than throwing.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_gantt_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        gantt_chart_bean task = items.get(position);
        JSONObject json;
        try {
            json = new JSONObject(task.getJson());
        } catch (JSONException e) {
            // Unparsable JSON falls back to an empty object, so the row is still bound with
            // whatever Utils_Json returns for missing keys instead of crashing.
            json = new JSONObject();
        }
        // The +1 counts both the start and the end day. A gap of 4 gives 5 days and a width of
        // Util.dip2px of 5 × GanttCells.DAY_DP, and a task that starts and ends on the same day
        // still gets one day.
        int days = Util.getGapCount(Utils_Json.getStrVal(json, "start"), Utils_Json.getStrVal(json, "end")) + 1;
        holder.mName.setText(Utils_Json.getStrVal(json, "name") + " " + Utils_Json.getStrVal(json, "progress") + "%");
        // The cast needs the bar's parent in adapter_gantt_task to be a LinearLayout; any other
        // parent makes this line throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mBar.getLayoutParams();
        lp.leftMargin = Util.dip2px(context, task.getOffset());
        lp.width = Util.dip2px(context, days * GanttCells.DAY_DP);
        holder.mBar.setLayoutParams(lp);
        // Shifts the name's text right by the same pixel margin as the bar, so the label lines up
        // with where the bar starts.
        holder.mName.setPadding(lp.leftMargin, 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final View mBar;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_gantt_task_name);
            mBar = view.findViewById(R.id.adapter_gantt_task_bar);
        }
    }
}
