/*
 * Lists JSON objects by their "name" field. A tap passes the item's "id" and "auth" strings to the
 * listener set with setOnItemClickListener. updataList replaces the whole list and redraws every
 * row.
 */
package com.example.tjhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The menu entries of the mine tab; a tap reports the entry's id and auth.
 */
public class MineCollcetAdapter extends RecyclerView.Adapter<MineCollcetAdapter.ItemViewHolder> {
    private final Context mContext;
    private ArrayList<JSONObject> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public MineCollcetAdapter(Context context) {
        this.mContext = context;
    }

    public void updataList(ArrayList<JSONObject> items) {
        // A null list becomes an empty one. The given list is kept, not copied, so later changes
        // to it by the caller show on the next notify.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(String id, String auth);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_collect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Each bind captures its own item in the click lambda, so a recycled row reports the item
        // it now shows.
        JSONObject item = items.get(position);
        holder.mName.setText(Utils_Json.getStrVal(item, "name"));
        // The listener is looked up at tap time, so one set after binding still receives taps.
        // With no listener, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(Utils_Json.getStrVal(item, "id"), Utils_Json.getStrVal(item, "auth"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;

        ItemViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_mine_collect_item_name);
        }
    }
}
