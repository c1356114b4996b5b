/*
 * Binds JSON strings, one per panorama, to rows with a Glide-loaded thumbnail and a title. The row
 * whose mid equals the mid given to updataList is drawn in the highlight color. A tap passes the
 * row's position, mid, title, host and thumbnail address to the listener. The shown mid is read
 * only at bind time, so moving the highlight needs another updataList call with the new mid.
 */
package com.example.tjhd.panorama.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A project's panoramas with their thumbnails; the one shown is marked, and a tap reports a
 * panorama's mid, title, host and thumbnail.
 */
public class Panorama_RecyclerAdapter extends RecyclerView.Adapter<Panorama_RecyclerAdapter.ViewHolder> {
    private final Activity act;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Compared with each row's mid. The empty default matches only rows whose mid is empty too,
     * and a null passed to updataList matches no row.
     */
    private String shownMid = "";
    private OnItemClickListener mListener;

    public Panorama_RecyclerAdapter(Activity act) {
        this.act = act;
    }

    public void updataList(ArrayList<String> items, String shownMid) {
        this.items = items == null ? new ArrayList<>() : items;
        this.shownMid = shownMid;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String mid, String panoramKey, String mHost, String url);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_panorama_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item;
        try {
            item = new JSONObject(items.get(position));
        } catch (JSONException e) {
            item = new JSONObject();
        }
        String mid = Utils_Json.getStrVal(item, "mid");
        // The title is read from the key "titile", exactly as it is in the data. It is also what
        // the listener receives as panoramKey.
        String title = Utils_Json.getStrVal(item, "titile");
        String host = Utils_Json.getStrVal(item, "host");
        String thumb = Utils_Json.getStrVal(item, "thumb_img");
        holder.mTitle.setText(title);
        // One of the two colors is set on every bind, so a recycled row never keeps the highlight
        // of the row it showed before.
        holder.mTitle.setTextColor(act.getResources().getColor(mid.equals(shownMid) ? R.color.c3171F1 : R.color.c333333));
        // The thumbnail address is loaded as given, with the request options shared from Util.
        Glide.with(act).load(thumb).apply(Util.get_RequestOptions()).into(holder.mThumb);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // Values are captured when the row is bound, so a tap reports the data as it was
                // at that bind.
                mListener.onItemClick(position, mid, title, host, thumb);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mThumb;
        final TextView mTitle;

        ViewHolder(View view) {
            super(view);
            mThumb = view.findViewById(R.id.adapter_panorama_item_thumb);
            mTitle = view.findViewById(R.id.adapter_panorama_item_title);
        }
    }
}
