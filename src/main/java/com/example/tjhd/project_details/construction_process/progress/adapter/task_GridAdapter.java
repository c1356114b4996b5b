/*
 * Grid adapter over a caller-owned list of FileBean. The count is the number of files plus one add
 * cell until maxCount is reached. getView draws the add icon at position files.size(). Other cells
 * show the file's name, with a Glide-loaded image when Util.Image accepts the url, or else a
 * generic file icon. Call update after the list changes.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a form in a grid, images as pictures and other files by name, with a last cell
 * that adds files while fewer than the most allowed are there. Its owner handles the taps.
 */
public class task_GridAdapter extends BaseAdapter {
    private final List<task_item.FileBean> files;
    private final Context context;
    /**
     * With maxCount 9, 8 files give 9 cells (8 files plus the add cell), and 9 files give 9 cells
     * with no add cell.
     */
    private final int maxCount;

    public task_GridAdapter(List<task_item.FileBean> files, Context context, Activity activity, ArrayList<String> imagePaths) {
        // With no real limit, the add cell is always shown.
        this(files, context, activity, imagePaths, Integer.MAX_VALUE);
    }

    public task_GridAdapter(List<task_item.FileBean> files, Context context, Activity activity, ArrayList<String> imagePaths, int maxCount) {
        this.files = files;
        this.context = context;
        this.maxCount = maxCount;
    }

    /** Shows the files again after they changed. */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size() < maxCount ? files.size() + 1 : files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the add cell.
        return position < files.size() ? files.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_grid_file, parent, false);
        ImageView image = cell.findViewById(R.id.item_grid_file_image);
        TextView name = cell.findViewById(R.id.item_grid_file_name);
        // Clears any pending Glide load on a recycled cell, so an image requested for an earlier
        // position can't land in this one.
        Glide.with(context).clear(image);
        if (position == files.size()) {
            image.setImageResource(R.drawable.icon_addpic_unfocused);
            name.setText("");
            return cell;
        }
        task_item.FileBean file = files.get(position);
        name.setText(file.getName());
        if (Util.Image(file.getUrl())) {
            Glide.with(context).load(file.getUrl()).error(R.drawable.icon_image_error).into(image);
        } else {
            image.setImageResource(R.drawable.icon_file);
        }
        return cell;
    }
}
