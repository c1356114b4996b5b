/*
 * Shows a list of BacklogTabItem, replaced whole by updataList. Each item carries its own selected
 * and corner flags, so the caller decides which tab is chosen and which neighbours are rounded;
 * bind only maps those flags to a background and reports taps with position and name.
 */
package com.example.tjhd.fragment.backlog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.fragment.backlog.utils.BacklogTabItem;

import java.util.ArrayList;

/**
 * The backlog's type tabs down the side, each with its count; the chosen one stands out and its
 * neighbours round the corners next to it. The last, blank tab only closes the column.
 */
public class BacklogTabAdapter extends RecyclerView.Adapter<BacklogTabAdapter.ViewHolder> {
    private ArrayList<BacklogTabItem> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void updataList(ArrayList<BacklogTabItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_backlog_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BacklogTabItem item = items.get(position);
        holder.mName.setText(item.getName());
        // A count of zero or less shows a blank, not "0".
        holder.mNumber.setText(item.getNumber() > 0 ? String.valueOf(item.getNumber()) : "");
        // Checked in order: selected wins, then bottom-right, then top-right, so a tab with both
        // corner flags gets only the bottom-right background.
        holder.itemView.setBackgroundResource(item.isSelect() ? R.drawable.backlog_tab_selected
                : item.isBottomRightRadius() ? R.drawable.backlog_tab_bottom_right
                : item.isTopRightRadius() ? R.drawable.backlog_tab_top_right : R.drawable.backlog_tab_normal);
        // A blank-named tab, or the absence of a listener, sets a null click listener, which also
        // clears one left on a recycled row. A listener set later only takes effect when rows are
        // bound again.
        holder.itemView.setOnClickListener(item.getName().isEmpty() || mListener == null ? null
                : v -> mListener.onItemClick(position, item.getName()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName, mNumber;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_backlog_tab_name);
            mNumber = view.findViewById(R.id.adapter_backlog_tab_number);
        }
    }
}
