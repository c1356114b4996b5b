/*
 * Binds an order's files into a grid of tiles: files whose url is a picture are loaded with Glide
 * from the file host, others show a file icon and their name. The list is the one given to the
 * constructor, held by reference with no update method, so a caller that changes it must notify
 * the adapter itself. Taps go to one listener as the row's position.
 */
package com.example.tjhd.project_details.material_tracking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.tjhd.R;
import com.example.tjhd.project_details.material_tracking.adapter.bean.OrderFileBean;
import com.example.utils.FileTypeUtils;

import java.util.ArrayList;

/**
 * An order's delivery or installation files: pictures as such, other files by name; a tap
 * reports which.
 */
public class OrderDeliverAdapter extends RecyclerView.Adapter<OrderDeliverAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<OrderFileBean> files;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OrderDeliverAdapter(Context context, ArrayList<OrderFileBean> files) {
        this.context = context;
        this.files = files;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderFileBean file = files.get(position);
        // Pictures show no caption, and the empty text also clears a name left from a recycled
        // row; for other files getName falls back to the url's last path segment when no name was
        // set.
        holder.mName.setText(FileTypeUtils.Image(file.getUrl()) ? "" : file.getName());
        if (FileTypeUtils.Image(file.getUrl())) {
            // The stored url is relative and gets the host prefix here; a failed load shows the
            // error drawable.
            Glide.with(context).load("https://files.example/" + file.getUrl()).error(R.drawable.icon_image_error).into(holder.mImage);
        } else {
            // Setting the icon here replaces any picture left in a recycled holder.
            holder.mImage.setImageResource(R.drawable.icon_file);
        }
        // The listener gets the position captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mName;

        ViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.item_grid_file_image);
            mName = view.findViewById(R.id.item_grid_file_name);
        }
    }
}
