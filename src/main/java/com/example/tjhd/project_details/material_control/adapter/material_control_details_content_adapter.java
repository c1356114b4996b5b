/*
 * Shows the rows of one section of a material-control record, choosing a layout from each row's
 * type. Type 2 rows get a heading over a grid of files, and every other type gets a heading and a
 * text. For types 3 and above the text is not taken as it stands but built by goods from a JSON
 * array in the row's content. updataList replaces the whole list and rebinds every row.
 */
package com.example.tjhd.project_details.material_control.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.material_control.data.control_details_item;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The rows of a details section: a label and its value (1), a label and its files (2), or a list
 * of goods (3 measured, 4 delivered later, 5 delivered), each good as its name and number.
 */
public class material_control_details_content_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only type with its own layout. getItemViewType passes item types through unchanged, so
     * types 1, 3, 4 and 5 all share the text layout.
     */
    private static final int TYPE_FILES = 2;
    private final Context context;
    private ArrayList<control_details_item> items = new ArrayList<>();

    public material_control_details_content_adapter(Context context) {
        this.context = context;
    }

    public void updataList(ArrayList<control_details_item> items) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is used as the view type, so a type other than 2 still gets a
        // TextHolder and is bound as text.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FILES) {
            return new FilesHolder(LayoutInflater.from(context).inflate(R.layout.adapter_text_file_files, parent, false));
        }
        return new TextHolder(LayoutInflater.from(context).inflate(R.layout.adapter_text_file_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        control_details_item item = items.get(position);
        // Branches on the holder class rather than the item type. This matches because
        // onCreateViewHolder picked the holder from the same type. The files grid casts context to
        // Activity, so this adapter must be built with an Activity, and it gets a new grid adapter
        // on every bind.
        if (holder instanceof FilesHolder) {
            ((FilesHolder) holder).mHead.setText(item.getHead());
            ((FilesHolder) holder).mGrid.setAdapter(new Image_File_GridAdapter(context, item.getUrls(), item.getNames(), (Activity) context));
        } else {
            ((TextHolder) holder).mHead.setText(item.getHead());
            ((TextHolder) holder).mContent.setText(item.getType() >= 3 ? goods(item) : item.getContent());
        }
    }

    /**
     * Builds one line per good as name, " x ", quantity and unit, joined by line breaks. Type 3
     * reads measure_num and the other types read accept_num. For example, a good with sku_name
     * Pipe, accept_num 3 and sku_unit m gives "Pipe x 3m". Content that is not a JSON array yields
     * empty text, and an entry that is not an object stops the loop but keeps the lines built
     * before it.
     */
    private static String goods(control_details_item item) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray array = new JSONArray(item.getContent());
            for (int i = 0; i < array.length(); i++) {
                JSONObject good = array.getJSONObject(i);
                text.append(i == 0 ? "" : "\n").append(Utils_Json.getStrVal(good, "sku_name")).append(" x ")
                        .append(Utils_Json.getStrVal(good, item.getType() == 3 ? "measure_num" : "accept_num"))
                        .append(Utils_Json.getStrVal(good, "sku_unit"));
            }
        } catch (JSONException ignored) {
        }
        // Type 4 text is prefixed with 补发：, even when no goods could be read and the rest is
        // empty.
        return (item.getType() == 4 ? "补发：" : "") + text;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView mHead, mContent;

        TextHolder(View view) {
            super(view);
            mHead = view.findViewById(R.id.adapter_text_file_text_head);
            mContent = view.findViewById(R.id.adapter_text_file_text_content);
            // Hidden once when the holder is made; nothing in this adapter shows it again, so
            // recycled text rows keep it hidden.
            view.findViewById(R.id.adapter_text_file_text_link).setVisibility(View.GONE);
        }
    }

    static class FilesHolder extends RecyclerView.ViewHolder {
        final TextView mHead;
        final NoScrollGridView mGrid;

        FilesHolder(View view) {
            super(view);
            mHead = view.findViewById(R.id.adapter_text_file_files_head);
            mGrid = view.findViewById(R.id.adapter_text_file_files_grid);
        }
    }
}
