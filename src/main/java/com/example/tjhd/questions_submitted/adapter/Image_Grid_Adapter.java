/*
 * A grid adapter over two lists the caller hands in: the file_bean entries to show and the
 * picker's selected paths. getCount adds one cell after the files for adding more. getView shows
 * the add icon in that cell. For a file it shows the name, plus a Glide picture when Util.Image
 * accepts its url and a file icon otherwise. A delete removes the file from both lists.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.questions_submitted.constructor.file_bean;

import java.util.ArrayList;

/**
 * A form's chosen files in a grid, images as pictures and others by name, each with a button
 * that takes it off (and out of the picker's selection); a last cell adds more.
 */
public class Image_Grid_Adapter extends BaseAdapter {
    private final Activity act;
    private ArrayList<file_bean> files = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();

    public Image_Grid_Adapter(Activity act) {
        this.act = act;
    }

    public void upDataList(ArrayList<file_bean> files, ArrayList<String> imagePaths) {
        // Holds the caller's own lists, not copies, so deletes here change them for the caller
        // too; files must not be null, since getCount reads its size.
        this.files = files;
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // E.g. 3 files give 4 cells, the fourth being the add cell.
        return files.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item.
        return position < files.size() ? files.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : LayoutInflater.from(act).inflate(R.layout.item_published_grida_three, parent, false);
        ImageView image = cell.findViewById(R.id.item_published_grida_three_image);
        ImageView delete = cell.findViewById(R.id.item_published_grida_three_image_delete);
        TextView name = cell.findViewById(R.id.item_published_grida_three_image_name);
        if (position == files.size()) {
            image.setImageResource(R.drawable.icon_addpic_unfocused);
            // A reused file cell keeps its delete listener, so hiding the button here keeps it
            // from being tapped on the add cell.
            delete.setVisibility(View.GONE);
            name.setText("");
            return cell;
        }
        file_bean file = files.get(position);
        name.setText(file.getName());
        if (Util.Image(file.getUrl())) {
            Glide.with(act).load(file.getUrl()).error(R.drawable.icon_image_error).into(image);
        } else {
            image.setImageResource(R.drawable.icon_file);
        }
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(v -> {
            // Removing the url from the selection keeps the picker from counting the file as
            // chosen.
            imagePaths.remove(file.getUrl());
            files.remove(file);
            notifyDataSetChanged();
        });
        return cell;
    }
}
