/*
 * Holds backlog items as JSON strings, plus one status flag and the server's date, which
 * updataList replaces together and then redraws. Each bind parses its string, fills title, kind,
 * project and time, and shows the status mark on every row or on none, depending on jobStatus. A
 * tap hands the listener the position, the item's "type" and the parsed object.
 */
package com.example.tjhd.fragment.backlog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Backlog items: what to do, of which kind, in which project and when; today's show their time
 * alone. Handled items say so. A tap reports the item's kind and the item.
 */
public class BacklogListAdapter extends RecyclerView.Adapter<BacklogListAdapter.ViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Compared to "true" only, and applied to the whole list at once, not to each item.
     */
    private String jobStatus = "false";
    private String date = "";
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String funName, JSONObject item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** date: the server's today, yyyy-MM-dd. */
    public void updataList(ArrayList<String> items, String jobStatus, String date) {
        this.items = items == null ? new ArrayList<>() : items;
        this.jobStatus = jobStatus;
        this.date = date;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_backlog_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item;
        try {
            item = new JSONObject(items.get(position));
        } catch (JSONException e) {
            // A malformed entry binds as an empty object, so its row still appears with whatever
            // getStrVal gives for missing keys.
            item = new JSONObject();
        }
        String type = Utils_Json.getStrVal(item, "type");
        String time = Utils_Json.getStrVal(item, "created_at");
        holder.mTitle.setText(Utils_Json.getStrVal(item, "title"));
        holder.mType.setText(type);
        holder.mProject.setText(Utils_Json.getStrVal(item, "project_name"));
        // substring(11, 16) takes characters 11 to 15, which are HH:mm in a "yyyy-MM-dd HH:mm:ss"
        // stamp: with date D, "D 14:05:33" shows "14:05". The length check keeps substring in
        // range; other days show the full text.
        holder.mTime.setText(!date.isEmpty() && time.startsWith(date) && time.length() >= 16 ? time.substring(11, 16) : time);
        holder.mStatus.setVisibility(jobStatus.equals("true") ? View.VISIBLE : View.GONE);
        // item is assigned in two branches, so the lambda needs this effectively-final copy.
        JSONObject finalItem = item;
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The item's "type" is passed as funName.
                mListener.onItemClick(position, type, finalItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle, mType, mProject, mTime, mStatus;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.adapter_backlog_list_title);
            mType = view.findViewById(R.id.adapter_backlog_list_type);
            mProject = view.findViewById(R.id.adapter_backlog_list_project);
            mTime = view.findViewById(R.id.adapter_backlog_list_time);
            mStatus = view.findViewById(R.id.adapter_backlog_list_status);
        }
    }
}
