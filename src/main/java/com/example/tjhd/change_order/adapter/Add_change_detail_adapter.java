/*
 * Backs a list of editable detail entries, each with a content field, a quantity field and a
 * draggable grid of attached files. updataList stores the caller's list by reference, so typing,
 * deleting and reordering change those caller-owned beans and that list directly. Each bind builds
 * a task_GridAdapter over the bean's own file list. A grid click either asks the registered
 * listener to add files, or opens the tapped file: images in a pager, MP4s in a video screen,
 * remote documents through a download screen, and local files as PDFs through a chooser.
 */
package com.example.tjhd.change_order.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.add_change_item;
import com.example.tjhd.project_details.construction_process.progress.adapter.task_GridAdapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.checkPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Add_change_detail_adapter extends RecyclerView.Adapter<Add_change_detail_adapter.Viewholder> {

    private OnItemClickListener mListener;
    /**
     * Holds the caller's list itself, not a copy; stays null until updataList runs, and
     * getItemCount reads it directly, so updataList must be called before items are requested.
     */
    private ArrayList<add_change_item> mData;//数据源
    private Context context;
    private Activity activity;
    /**
     * Never read here; it is handed unchanged to every task_GridAdapter created in
     * onBindViewHolder.
     */
    private ArrayList<String> mImagePaths;

    public Add_change_detail_adapter(Context context, Activity activity, ArrayList<String> mImagePaths) {
        this.context = context;
        this.activity = activity;
        this.mImagePaths = mImagePaths;
    }

    public void updataList(final ArrayList<add_change_item> mData) {
        // A null argument becomes an empty list, so a later getItemCount returns 0 instead of
        // failing.
        this.mData = mData == null ? new ArrayList<add_change_item>() : mData;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mListener = onItemClickListener;
    }

    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_add_change_detail, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Viewholder holder, final int position) {
        final add_change_item mBean = mData.get(position);
        holder.mTv_title.setText("洽商明细 " + (position + 1));
        // With one entry left the delete button is hidden but still takes up its space, so the
        // last entry cannot be removed from the UI.
        if (mData.size() > 1) {
            holder.mDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mDelete.setVisibility(View.INVISIBLE);
        }
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry from the caller's list and redraws every row, which renumbers
                // the titles from 1.
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
        // Holders are recycled, so the watcher from the previous bind is removed first. Otherwise
        // the setText below would fire it and write this item's text into the previous item's
        // bean.
        if (holder.mEd_qsnr.getTag() != null && holder.mEd_qsnr.getTag() instanceof TextWatcher) {
            holder.mEd_qsnr.removeTextChangedListener((TextWatcher) holder.mEd_qsnr.getTag());
        }
        holder.mEd_qsnr.setText(mBean.getContent());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is copied straight into the bean, which keeps the model current
                // without a separate save step.
                mBean.setContent(s.toString());
            }
        };
        holder.mEd_qsnr.addTextChangedListener(watcher);
        // The tag records this watcher so the next bind of the same holder can find it and detach
        // it.
        holder.mEd_qsnr.setTag(watcher);

        if (holder.mEd_gcl.getTag() != null && holder.mEd_gcl.getTag() instanceof TextWatcher) {
            holder.mEd_gcl.removeTextChangedListener((TextWatcher) holder.mEd_gcl.getTag());
        }
        // The old watcher is detached above before this setText, so the text loaded here is not
        // written back into another bean.
        holder.mEd_gcl.setText(mBean.getQuantity());
        TextWatcher watcher_01 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mBean.setQuantity(s.toString());
            }
        };
        holder.mEd_gcl.addTextChangedListener(watcher_01);
        holder.mEd_gcl.setTag(watcher_01);

        final List<task_item.FileBean> mFile_arr = mBean.getFiles();
        holder.mDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid adapter gets the bean's own file list, so the in-place reordering below changes
        // the same list it was given.
        final task_GridAdapter adapter = new task_GridAdapter(mFile_arr, context, activity, mImagePaths);
        adapter.update();
        holder.mDragGridView.setAdapter(adapter);
        holder.mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // An index equal to the list size is the extra add cell after the files; a drag to
                // or from it does not reorder anything.
                if (to == mFile_arr.size() || from == mFile_arr.size()) {
                    return;
                }
                //获取移动的view
                task_item.FileBean temp = mFile_arr.get(from);
                //从从前往后，依次进行数据交换
                if (from < to) {
                    // Shifts the dragged file one step at a time. With [A,B,C,D], from 1 to 3:
                    // swap(1,2) gives [A,C,B,D], then swap(2,3) gives [A,C,D,B], so B lands at
                    // index 3.
                    for (int i = from; i < to; i++) {
                        Collections.swap(mFile_arr, i, i + 1);
                    }
                } else if (from > to) {
                    //从后往前，依次进行数据交换
                    for (int i = from; i > to; i--) {
                        Collections.swap(mFile_arr, i, i - 1);
                    }
                }
                //将移动的项放到目标位置
                mFile_arr.set(to, temp);
                // Called after the list has been reordered, so the grid is refreshed only when the
                // reorder is complete.
                adapter.update();
            }

        });
        holder.mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int _position, long id) {
                // A tap on the cell just past the last file asks the listener to add files for
                // this detail entry, passing the row position and a fixed type string.
                if (_position == mFile_arr.size()) {
                    mListener.onItemClick(position, "添加图片");
                } else {
                    if (Util.Image(mFile_arr.get(_position).getUrl())) {
                        final ArrayList<String> mImgs = new ArrayList<>();
                        int index = 0;
                        // Collects only image URLs and records where the tapped one falls among
                        // them. With [a.jpg, b.pdf, c.jpg] and a tap on index 2, mImgs is [a.jpg,
                        // c.jpg] and index is 1. Matching is by URL, so with duplicate URLs the
                        // last match sets the index.
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (Util.Image(mFile_arr.get(i).getUrl())) {
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(_position).getUrl())) {
                                    index = mImgs.size();
                                }
                                mImgs.add(mFile_arr.get(i).getUrl());
                            }
                        }
                        imageBrower(index, mImgs);
                    } else if (Util.MP4(mFile_arr.get(_position).getUrl())) {
                        Intent mIntent = new Intent(activity, LocalVideoActivity.class);
                        mIntent.putExtra("path", mFile_arr.get(_position).getUrl());
                        activity.startActivity(mIntent);
                    } else {
                        //没有获取到权限，进行操作
                        if (checkPermissionUtil.checkSelfPermissionStorage(activity)) {
                            // A true result from the storage check ends the click without opening
                            // anything.
                            return;
                        }
                        String url = mFile_arr.get(_position).getUrl();
                        // A URL starting with "http" is treated as remote and handed to the
                        // download screen along with its display name.
                        if (url.substring(0, 4).equals("http")) {
                            Intent intent = new Intent(activity, Download_doc.class);
                            intent.putExtra("docurl", url);
                            intent.putExtra("name", mFile_arr.get(_position).getName());
                            activity.startActivity(intent);
                        } else {
                            File file = new File(url);
                            Intent mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Local paths are wrapped in a content URI from the app's FileProvider
                            // authority, and read permission is granted so the receiving app can
                            // open the file.
                            Uri uri = FileProvider.getUriForFile(activity, "com.example.tjhd.provider", file);
                            // Every local non-image, non-MP4 file is offered as a PDF, whatever
                            // its extension.
                            String type = "application/pdf";
                            mIntent.setDataAndType(uri, type);
                            activity.startActivity(Intent.createChooser(mIntent, "唐吉诃德"));
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Opens the image pager on the given list of URLs, starting at position.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }

    /**
     * Caches the title, delete button, two text fields and the file grid of one inflated entry
     * row.
     */
    public class Viewholder extends RecyclerView.ViewHolder {

        TextView mTv_title;
        Button mDelete;
        EditText mEd_qsnr;
        EditText mEd_gcl;
        DragGridView mDragGridView;

        public Viewholder(View itemView) {
            super(itemView);
            this.mTv_title = (TextView) itemView.findViewById(R.id.adapter_add_change_detail_title);
            this.mDelete = (Button) itemView.findViewById(R.id.adapter_add_change_detail_delete);
            this.mEd_qsnr = (EditText) itemView.findViewById(R.id.adapter_add_change_detail_qsnr);
            this.mEd_gcl = (EditText) itemView.findViewById(R.id.adapter_add_change_detail_gcl);
            this.mDragGridView = (DragGridView) itemView.findViewById(R.id.adapter_add_change_detail_DragGridView);
        }
    }

    /**
     * Implemented by the host to handle requests from a row, given the row's position and a type
     * string.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String type);
    }
}
