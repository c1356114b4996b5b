/*
 * Renders tab titles in a list and marks the tab whose title equals the selected string with
 * selected state and accent colour. The caller supplies both the titles and the selected title
 * through updataList and gets only positions back on tap, so moving the mark means calling
 * updataList again with the new title.
 */
package com.example.tjhd.project_details.construction_process.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * A list of tab titles with the chosen one marked; a tap reports the tab's position.
 */
public class Tab_Adapter extends RecyclerView.Adapter<Tab_Adapter.ViewHolder> {
    private final Activity act;
    private ArrayList<String> titles = new ArrayList<>();
    private String selected = "";
    private OnItemClickListener mListener;

    public Tab_Adapter(Activity act) {
        this.act = act;
    }

    public void updataList(ArrayList<String> titles, String selected) {
        this.titles = titles == null ? new ArrayList<>() : titles;
        // Not null-checked, but a null selected title simply matches no tab.
        this.selected = selected;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title = titles.get(position);
        holder.mTitle.setText(title);
        // Selection is by text, so duplicate titles are all marked; e.g. titles ["A","B"] with
        // selected "B" mark only position 1.
        holder.mTitle.setSelected(title.equals(selected));
        holder.mTitle.setTextColor(act.getResources().getColor(title.equals(selected) ? R.color.c3171F1 : R.color.c666666));
        // The position is captured when the row is bound and passed as-is to the listener.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.adapter_tab_item_title);
        }
    }
}
