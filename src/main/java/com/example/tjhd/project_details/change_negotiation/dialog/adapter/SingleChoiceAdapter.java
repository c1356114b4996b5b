/*
 * Lists the options of a single-choice picker and marks the one whose id equals the selected id,
 * by selected state and accent colour. A tap only reports its item to the listener; the mark moves
 * only when the caller passes a new selected id through upDataList, which redraws every row.
 */
package com.example.tjhd.project_details.change_negotiation.dialog.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;

import java.util.ArrayList;

/**
 * The choices of a single-choice dialog; the current one is marked, a tap reports its item.
 */
public class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceAdapter.ViewHolder> {
    private final Activity act;
    private ArrayList<SingleChoiceDialog.SingleChoiceBean> items = new ArrayList<>();
    private String selectId = "";
    private OnItemClickListener mListener;

    public SingleChoiceAdapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<SingleChoiceDialog.SingleChoiceBean> items, String selectId) {
        this.items = items == null ? new ArrayList<>() : items;
        // A null selected id is replaced by "" so selectId itself is never null.
        this.selectId = selectId == null ? "" : selectId;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(SingleChoiceDialog.SingleChoiceBean data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.single_choice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SingleChoiceDialog.SingleChoiceBean item = items.get(position);
        // Matching is by id, not by position or text, so two items sharing the id would both be
        // marked; each item's id must be non-null, since equals is called on it.
        boolean chosen = item.getId().equals(selectId);
        holder.mName.setText(item.getContent());
        holder.mName.setSelected(chosen);
        holder.mName.setTextColor(act.getResources().getColor(chosen ? R.color.c3171F1 : R.color.c333333));
        // Captures the bound item, so the listener receives the object itself rather than an
        // index.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item);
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
            mName = view.findViewById(R.id.single_choice_item_name);
        }
    }
}
