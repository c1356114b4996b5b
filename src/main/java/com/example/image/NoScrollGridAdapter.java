/*
 * Adapts a list of picture addresses to a grid. Each cell reuses a recycled view when one is
 * given, and then either clears its image for an empty address or has Glide load the address,
 * showing an error drawable if loading fails. Positions serve as item ids.
 */
package com.example.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * Pictures in a grid, one cell for each address; an empty address leaves its cell blank.
 */
public class NoScrollGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> urls;

    public NoScrollGridAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_grid_file, parent, false);
        ImageView image = cell.findViewById(R.id.item_grid_file_image);
        // A reused cell may still show an earlier picture, so an empty address clears the image
        // instead of leaving the old one in place.
        if (urls.get(position).isEmpty()) {
            image.setImageDrawable(null);
        } else {
            Glide.with(context).load(urls.get(position)).error(R.drawable.icon_image_error).into(image);
        }
        return cell;
    }
}
