/*
 * Displays filter options and toggles their chosen flag on tap, writing straight into the
 * Screening_data objects of the list the caller passed, which is kept by reference. The caller
 * therefore reads the result from its own list after the listener fires with the tapped position
 * and the mode.
 */
package com.example.tjhd.project_details.construction_process.alert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.alert.Screening_data;

import java.util.ArrayList;

/**
 * A grid of filter options. A tap chooses or drops the option in its own object: "单选" keeps at
 * most one chosen, "多选" any number.
 */
public class Screening_Grid_Adapter extends RecyclerView.Adapter<Screening_Grid_Adapter.ViewHolder> {
    private final Context mContext;
    private ArrayList<Screening_data> items = new ArrayList<>();
    private String mode = "";
    private OnItemClickListener mListener;

    public Screening_Grid_Adapter(Context context) {
        this.mContext = context;
    }

    public void updataList(ArrayList<Screening_data> items, String mode) {
        this.items = items == null ? new ArrayList<>() : items;
        // The mode is compared to "单选" on each tap; any other value, such as "多选", lets options
        // toggle independently.
        this.mode = mode;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String type);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.screening_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Screening_data item = items.get(position);
        holder.mName.setText(item.getName());
        holder.mName.setSelected(item.isType());
        holder.mName.setTextColor(mContext.getResources().getColor(item.isType() ? R.color.c3171F1 : R.color.c555555));
        holder.itemView.setOnClickListener(v -> {
            // The new state is computed before any clearing, so in 单选 a tap on the chosen option
            // drops it and leaves none: with A chosen, tapping B leaves only B, and tapping B
            // again leaves nothing chosen.
            boolean chosen = !item.isType();
            if (mode.equals("单选")) {
                for (Screening_data other : items) {
                    other.setType(false);
                }
            }
            item.setType(chosen);
            // Redraws every row, since in 单选 mode other options may have been cleared, not just
            // the tapped one.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemClick(position, mode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.screening_grid_item_name);
        }
    }
}
