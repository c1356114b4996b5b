/*
 * Shows the work table as a vertical list of groups, each bound to a title and a GridLayout that
 * is rebuilt from the group's items on every bind. upDataList swaps in the groups and the backlog
 * count together and redraws the whole list. The count appears only on the item whose id is "445",
 * and only while it is above zero. Taps on any item go to the one listener from
 * setOnItemClickListener, which is read at tap time, so it can be set before or after data
 * arrives.
 */
package com.example.tjhd.project_details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * The work table's groups, each a title over a grid of its items. The backlog item (445) shows
 * the number of pending jobs.
 */
public class ProjectWorkTableAdapter extends RecyclerView.Adapter<ProjectWorkTableAdapter.ViewHolder> {
    private final Context context;
    /**
     * Never null: upDataList replaces a null list with an empty one, so getItemCount and binding
     * need no check.
     */
    private ArrayList<WorkTableData> groups = new ArrayList<>();
    private int backlogNumber;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(WorkTableData.Item item);
    }

    public ProjectWorkTableAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void upDataList(ArrayList<WorkTableData> groups, int backlogNumber) {
        this.groups = groups == null ? new ArrayList<>() : groups;
        this.backlogNumber = backlogNumber;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_project_work_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WorkTableData group = groups.get(position);
        holder.mName.setText(group.getName());
        // Holders are recycled, so the grid is emptied first; without this, cells of an earlier
        // group would pile up beside the new ones.
        holder.mGrid.removeAllViews();
        for (WorkTableData.Item item : group.getList()) {
            View cell = LayoutInflater.from(context).inflate(R.layout.adapter_project_work_table_item, holder.mGrid, false);
            ((TextView) cell.findViewById(R.id.adapter_project_work_table_item_name)).setText(item.getName());
            TextView number = cell.findViewById(R.id.adapter_project_work_table_item_number);
            // Item ids must be non-null here; a count of zero or less hides the badge even on item
            // "445".
            boolean showNumber = item.getId().equals("445") && backlogNumber > 0;
            number.setVisibility(showNumber ? View.VISIBLE : View.GONE);
            number.setText(String.valueOf(backlogNumber));
            // mListener is read when the cell is tapped, so a tap before any listener is set does
            // nothing.
            cell.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            });
            // A column spec with weight 1 and a width of 0 makes every cell in a row take an equal
            // share of the width, whatever its text; the column count comes from the layout.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            holder.mGrid.addView(cell, params);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final GridLayout mGrid;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_project_work_table_name);
            mGrid = view.findViewById(R.id.adapter_project_work_table_grid);
        }
    }
}
