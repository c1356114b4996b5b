/*
 * Binds a list of file addresses, with optional display names at the same positions, to grid
 * cells, and routes taps by the kind of file. getView fills a reused or newly inflated cell: a
 * picture loaded through Glide when Util.Image accepts the address, a fixed file icon otherwise.
 * open then decides what a tap does. For a picture it gathers every picture address into a new
 * list, so the viewer pages through pictures only, and passes the tapped picture's index in that
 * list.
 */
package com.example.tjhd.progress_fill.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;

import java.util.ArrayList;

/**
 * Files shown in a grid: images as pictures, other files by name. A tap shows the images, plays a
 * video or opens a document.
 */
public class Image_File_GridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> urls;
    private final ArrayList<String> names;
    /**
     * Starts the viewer, video and document screens, while context is used only for inflating
     * cells and for Glide.
     */
    private final Activity act;

    public Image_File_GridAdapter(Context context, ArrayList<String> urls, ArrayList<String> names, Activity act) {
        this.context = context;
        this.urls = urls;
        this.names = names;
        this.act = act;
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
        // A reused cell keeps its previous image, name and listener, so every one of them is set
        // again below.
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_grid_file, parent, false);
        ImageView image = cell.findViewById(R.id.item_grid_file_image);
        TextView name = cell.findViewById(R.id.item_grid_file_name);
        String url = urls.get(position);
        // Names may be shorter than urls; a position with no name shows empty text instead of
        // failing.
        name.setText(position < names.size() ? names.get(position) : "");
        if (Util.Image(url)) {
            Glide.with(context).load(url).error(R.drawable.icon_image_error).into(image);
        } else {
            image.setImageResource(R.drawable.icon_file);
        }
        // The listener is replaced on each bind, so a recycled cell opens the position it now
        // shows.
        cell.setOnClickListener(v -> open(position));
        return cell;
    }

    private void open(int position) {
        String url = urls.get(position);
        if (Util.Image(url)) {
            ArrayList<String> images = new ArrayList<>();
            int index = 0;
            for (String other : urls) {
                if (Util.Image(other)) {
                    // Index is the number of pictures before the tapped one: for urls [a.jpg,
                    // b.pdf, c.jpg], tapping c.jpg gives images [a.jpg, c.jpg] and index 1.
                    if (other.equals(url)) {
                        index = images.size();
                    }
                    images.add(other);
                }
            }
            Util.imageBrower(index, images, act);
        } else if (Util.MP4(url)) {
            act.startActivity(new Intent(act, LocalVideoActivity.class).putExtra("path", url));
        } else {
            // Any other file goes to Download_doc with its address and its name, or empty text
            // when no name exists at that position.
            act.startActivity(new Intent(act, Download_doc.class)
                    .putExtra("docurl", url)
                    .putExtra("name", position < names.size() ? names.get(position) : ""));
        }
    }
}
