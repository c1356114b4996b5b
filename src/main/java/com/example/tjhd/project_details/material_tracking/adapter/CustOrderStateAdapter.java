/*
 * Binds a custom order's step names to one TextView each and marks progress: the current step is
 * selected, it and the steps before it are blue, later ones grey. updataList turns the order's
 * state text into the current index that every bind reads.
 */
package com.example.tjhd.project_details.material_tracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * The steps of a custom order (报价 … 已完成); state n (1 to 7) stands at the n-th step, the ones
 * before it done. A cancelled order (8, 9) stands at none.
 */
public class CustOrderStateAdapter extends RecyclerView.Adapter<CustOrderStateAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<String> steps = new ArrayList<>();
    private int current = -1;

    public CustOrderStateAdapter(Context context) {
        this.context = context;
    }

    public void updataList(ArrayList<String> steps, String state) {
        this.steps = steps == null ? new ArrayList<>() : steps;
        // A null or empty state counts as 0, which, like any number out of range, leaves current
        // at -1.
        int number = state == null || state.isEmpty() ? 0 : Integer.parseInt(state);
        // State n maps to index n-1 only while a step exists for it: with seven steps, 3 gives 2
        // (steps 0 to 2 blue, step 2 selected) and 8 gives -1 (all grey, none selected).
        current = number >= 1 && number <= this.steps.size() ? number - 1 : -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.adapter_cust_order_state, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mStep.setText(steps.get(position));
        holder.mStep.setSelected(position == current);
        holder.mStep.setTextColor(context.getResources().getColor(position <= current ? R.color.c409dfe : R.color.c999999));
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mStep;

        ViewHolder(TextView view) {
            super(view);
            mStep = view;
        }
    }
}
