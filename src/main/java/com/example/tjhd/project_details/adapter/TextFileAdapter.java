/*
 * Renders TextFileData rows in two layouts chosen by row type. Type 2 gets a heading over a
 * non-scrolling grid backed by Image_File_GridAdapter, and every other type gets the text layout.
 * In the text layout, type 3 also shows the link text and sends a tap on it to the listener; other
 * types hide the link and clear its click handler. The list is typed List<?>, but each element is
 * cast to TextFileData, so callers must pass only that type.
 */
package com.example.tjhd.project_details.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows TextFileData rows: label and value, label and files, or label, value and a link whose tap
 * reports the row's label.
 */
public class TextFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Matches TextFileData type 2; every other row type maps to view type 1.
     */
    private static final int TYPE_FILES = 2;
    private final Activity act;
    /**
     * Never null, since upDataList replaces null with an empty list.
     */
    private List<?> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public TextFileAdapter(Activity act) {
        this.act = act;
    }

    /** The rows, each a TextFileData. */
    public void upDataList(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItem(String id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, rows of types 1, 2 and 3 give view types 1, 2 and 1; an element that is not
        // a TextFileData throws here.
        return ((TextFileData) items.get(position)).getType() == TYPE_FILES ? TYPE_FILES : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FILES) {
            return new FilesHolder(LayoutInflater.from(act).inflate(R.layout.adapter_text_file_files, parent, false));
        }
        return new TextHolder(LayoutInflater.from(act).inflate(R.layout.adapter_text_file_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextFileData item = (TextFileData) items.get(position);
        if (holder instanceof FilesHolder) {
            FilesHolder h = (FilesHolder) holder;
            h.mHead.setText(item.getHead());
            // A new grid adapter on each bind makes a recycled holder show this row's files; the
            // activity serves as both the context and the activity argument.
            h.mGrid.setAdapter(new Image_File_GridAdapter(act, item.getUrls(), item.getNames(), act));
        } else {
            TextHolder h = (TextHolder) holder;
            h.mHead.setText(item.getHead());
            h.mContent.setText(item.getContent());
            // getColor must be a colour resource id; 0 falls back to R.color.c333333.
            h.mContent.setTextColor(act.getResources().getColor(item.getColor() != 0 ? item.getColor() : R.color.c333333));
            boolean link = item.getType() == 3;
            h.mLink.setVisibility(link ? View.VISIBLE : View.GONE);
            h.mLink.setText(item.getLink());
            // Passing null removes a handler left by an earlier link row bound to this recycled
            // holder, so other rows' links report nothing.
            h.mLink.setOnClickListener(link ? v -> {
                if (mListener != null) {
                    // The row's head is reported, not its position or link text, so listeners tell
                    // rows apart by label.
                    mListener.onItem(item.getHead());
                }
            } : null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView mHead, mContent, mLink;

        TextHolder(View view) {
            super(view);
            mHead = view.findViewById(R.id.adapter_text_file_text_head);
            mContent = view.findViewById(R.id.adapter_text_file_text_content);
            mLink = view.findViewById(R.id.adapter_text_file_text_link);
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
