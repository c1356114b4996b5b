/*
 * Shows a list of action codes as tappable text buttons, each code swapped for its label from a
 * fixed table when it has one. The caller feeds codes through upDataList and learns of taps
 * through the listener, which gets the shown label rather than the code, so a caller that matches
 * on codes must map labels back.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The action buttons under a record's details. The actions the server names by code show their
 * own words (RECALL 撤回, DELETE 删除, ...); a tap reports those words.
 */
public class DetailsButtonAdapter extends RecyclerView.Adapter<DetailsButtonAdapter.ViewHolder> {
    /**
     * Immutable code-to-label table; a code missing from it is shown and reported unchanged, e.g.
     * "RECALL" gives "撤回" but an unknown "SHARE" stays "SHARE".
     */
    private static final Map<String, String> NAMES = Map.of("RECALL", "撤回", "DELETE", "删除", "AUDIT", "审批",
            "EDIT", "编辑", "ADJUST", "调整变更", "CONFIRM", "确认变更");
    private ArrayList<String> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void upDataList(ArrayList<String> items) {
        // A null list becomes an empty one so getItemCount never sees null; a non-null list is
        // kept by reference, not copied.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root view must itself be a TextView, or this cast throws.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_details_button, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String text = NAMES.getOrDefault(items.get(position), items.get(position));
        holder.mText.setText(text);
        holder.mText.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position, text);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mText;

        ViewHolder(TextView view) {
            super(view);
            mText = view;
        }
    }
}
