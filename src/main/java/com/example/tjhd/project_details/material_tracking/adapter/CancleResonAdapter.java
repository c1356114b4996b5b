/*
 * Binds a list of cancellation reasons to CheckedTextView rows whose check marks come from a
 * parallel Boolean list, and hands each row tap to one listener as a position. The adapter never
 * changes a check itself: the caller replaces both lists through updataList, which redraws every
 * row.
 */
package com.example.tjhd.project_details.material_tracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons to cancel an order, each checked or not; a tap reports which.
 */
public class CancleResonAdapter extends RecyclerView.Adapter<CancleResonAdapter.ViewHolder> {
    private final Context context;
    private List<String> reasons = new ArrayList<>();
    /**
     * Indexed like reasons; if it is shorter, e.g. five reasons and three flags, rows 3 and 4 show
     * unchecked instead of reading past its end.
     */
    private List<Boolean> selected = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CancleResonAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the given lists themselves, not copies, and rebinds all rows, so each click closure is
     * rebuilt with its current position.
     */
    public void updataList(List<String> reasons, List<Boolean> selected) {
        this.reasons = reasons;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((CheckedTextView) LayoutInflater.from(context).inflate(R.layout.adapter_cancle_reson, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mReason.setText(reasons.get(position));
        holder.mReason.setChecked(position < selected.size() && selected.get(position));
        // The listener gets the position captured at bind time; this stays correct because
        // updataList rebinds every row after a change.
        holder.mReason.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView mReason;

        ViewHolder(CheckedTextView view) {
            super(view);
            mReason = view;
        }
    }
}
