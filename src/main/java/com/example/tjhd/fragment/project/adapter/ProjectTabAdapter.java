/*
 * RecyclerView adapter for the project list's tabs. Each tab shows its name and count, and the
 * chosen tab is highlighted. The adapter keeps the chosen index itself: a tap on a different tab
 * moves the selection and calls onItemClick. A tap on the first tab while it is already chosen
 * calls onItemShowScreening, and the caller then opens the filters. upDataList replaces the tabs
 * but keeps the chosen index.
 */
package com.example.tjhd.fragment.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.fragment.project.TabItemData;

import java.util.ArrayList;

/**
 * The project list's tabs with their counts. The first tab stands for the filter chosen from its
 * drop-down: tapping it while it is chosen opens the filters.
 */
public class ProjectTabAdapter extends RecyclerView.Adapter<ProjectTabAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<TabItemData> tabs = new ArrayList<>();
    /**
     * The chosen index starts at 0, so the first tab is chosen until the user taps another.
     * upDataList does not reset it.
     */
    private int selected;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, TabItemData data);

        void onItemShowScreening(int po);
    }

    public ProjectTabAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void upDataList(ArrayList<TabItemData> tabs) {
        this.tabs = tabs == null ? new ArrayList<>() : tabs;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_project_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TabItemData tab = tabs.get(position);
        // Only the first tab gets the " ▾" mark, which shows that it opens a drop-down.
        holder.mName.setText(tab.getName() + (position == 0 ? " ▾" : ""));
        holder.mNumber.setText(tab.getNumber());
        holder.itemView.setSelected(position == selected);
        // The chosen tab's name uses c409dfe, and all other tabs use c666666.
        holder.mName.setTextColor(context.getResources().getColor(position == selected ? R.color.c409dfe : R.color.c666666));
        holder.itemView.setOnClickListener(v -> {
            // Without a listener a tap does nothing at all, not even a change of selection.
            if (mListener == null) {
                return;
            }
            // For example, with tab 2 chosen, a tap on tab 0 chooses it and calls onItemClick(0).
            // A second tap on tab 0 calls onItemShowScreening(0) and leaves the selection as it
            // is.
            if (position == 0 && selected == 0) {
                mListener.onItemShowScreening(position);
            } else {
                selected = position;
                // The whole list is redrawn so the old tab loses its highlight and the new one
                // gains it. Each click handler is bound again with its current position.
                notifyDataSetChanged();
                mListener.onItemClick(position, tab);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName, mNumber;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_project_tab_name);
            mNumber = view.findViewById(R.id.adapter_project_tab_number);
        }
    }
}
