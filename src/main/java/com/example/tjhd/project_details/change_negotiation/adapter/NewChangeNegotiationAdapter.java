/*
 * Binds each change (negotiation) detail entry, a NewChangeBean, into a card with an editable
 * content box, a draggable grid of attached files and a nested list of cost lines drawn by
 * NewChangeNegotiationExpenseAdapter. The caller passes the entry list through upDataList and must
 * register an OnItemClickListener before the user interacts, since delete, file selection, cost
 * edit/add and total refresh all call it directly. Edits write straight into the shared list:
 * typed text goes into the bean's content, drags reorder the bean's own file list, and removals
 * shrink the list and then ask the listener to recompute totals. Each bind recalculates the card's
 * subtotal from its cost lines.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.adapter.task_GridAdapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.checkPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 项目详情-变更洽商
 * 变更（洽商）明细条目适配器
 */
public class NewChangeNegotiationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Receives every user action from the cards and is assigned through setOnItemClickListener; it
     * is called without a null check.
     */
    private OnItemClickListener mListener;
    /**
     * Context for the nested adapters, the image browser, the FileProvider lookup and every
     * activity launch.
     */
    private Activity act;
    
    /**
     * The only view type: getItemViewType returns it for every position, so onCreateViewHolder
     * always takes the inflate branch.
     */
    private static final int TYPE_FILE = 1;
    /**
     * Held by reference, not copied, so removals and text edits made here change the caller's list
     * directly.
     */
    private ArrayList<NewChangeBean> items;
    
    public NewChangeNegotiationAdapter(Activity act) {
        this.act = act;
    }
    
    /**
     * A null list is replaced by an empty one so getItemCount and binding never see null; the
     * whole list is then redrawn.
     */
    public void upDataList(ArrayList<NewChangeBean> list) {
        this.items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }
    
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other view type would yield null, but only TYPE_FILE is ever produced.
        if (viewType == TYPE_FILE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_change_negotiation_file, null, false);
            return new FileViewHolder(view);
        }
        
        return null;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        
        if (holder instanceof FileViewHolder) {
            NewChangeBean mItemBean = items.get(position);
            
            // A recycled holder still carries the watcher of its previous item in the EditText
            // tag; it is removed first so the setText below does not copy this item's text into
            // the old item, and the old position stops receiving typing.
            if (((FileViewHolder) holder).mEditText.getTag() != null) {
                if (((FileViewHolder) holder).mEditText.getTag() instanceof TextWatcher) {
                    ((FileViewHolder) holder).mEditText.removeTextChangedListener((TextWatcher) ((FileViewHolder) holder).mEditText.getTag());
                }
            }
            
            ((FileViewHolder) holder).mTvTitle.setText("变更（洽商）明细" + (position + 1));
            ((FileViewHolder) holder).mTvDelete.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            ((FileViewHolder) holder).mTvDelete.setOnClickListener(v -> {
                // Removes by the position captured at bind time, notifies the listener to refresh
                // totals, then redraws every card so titles are renumbered and the first card
                // keeps its hidden delete button.
                items.remove(position);
                mListener.onRefreshCostsTotal();
                notifyDataSetChanged();
            });
            
            ((FileViewHolder) holder).mEditText.setText(items.get(position).getContent());
            // Attached only after setText, so filling the box with the stored content does not
            // trigger a write-back.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Each change stores the full current text into the bean at the bound
                    // position.
                    items.get(position).setContent(s.toString());
                }
            };
            ((FileViewHolder) holder).mEditText.addTextChangedListener(textWatcher);
            ((FileViewHolder) holder).mEditText.setTag(textWatcher);
            
            // The grid works on the bean's own file list, so reordering it here changes the stored
            // order of attachments.
            List<task_item.FileBean> mFile_arr = mItemBean.getItem_files();
            ((FileViewHolder) holder).dragGridView.setSelector(new ColorDrawable(0));
            // A fresh grid adapter is built on every bind over the same file list.
            task_GridAdapter mAdapter = new task_GridAdapter(mFile_arr, act, act, new ArrayList<>());
            mAdapter.update();
            ((FileViewHolder) holder).dragGridView.setAdapter(mAdapter);
            
            ((FileViewHolder) holder).dragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
                @Override
                public void onChange(int from, int to) {
                    // The index equal to the file count is the extra cell after the files
                    // (clicking it requests file selection), so drags from or onto it are ignored.
                    if (to == mFile_arr.size() || from == mFile_arr.size()) {
                    } else {
                        // Moves the dragged file by adjacent swaps, shifting the files in between
                        // by one place. Example with [a,b,c,d], from 1 to 3: swaps give [a,c,b,d]
                        // then [a,c,d,b], so b ends at index 3.
                        task_item.FileBean temp = mFile_arr.get(from);
                        if (from < to) {
                            for (int i = from; i < to; i++) {
                                Collections.swap(mFile_arr, i, i + 1);
                            }
                        } else if (from > to) {
                            for (int i = from; i > to; i--) {
                                Collections.swap(mFile_arr, i, i - 1);
                            }
                        }
                        // Writes the dragged file at the target index, where the swaps have
                        // already placed it, then refreshes the grid.
                        mFile_arr.set(to, temp);
                        mAdapter.update();
                    }
                }
            });
            ((FileViewHolder) holder).dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int content, long id) {
                    // A click on the cell after the files passes the card position and its file
                    // list to the listener for file selection.
                    if (content == mFile_arr.size()) {
                        mListener.onItemSelectFile(position, mFile_arr);
                    } else {
                        // For an image, collects every image URL in grid order and opens the
                        // browser at the clicked one. Example: files [img1, doc, img2], click
                        // index 2 gives list [img1, img2] and start index 1. Matching is by URL,
                        // so with duplicate URLs the last match decides the start.
                        if (Util.Image(mFile_arr.get(content).getUrl())) {
                            ArrayList<String> list_img = new ArrayList<>();
                            int position_img = 0;
                            for (int i = 0; i < mFile_arr.size(); i++) {
                                if (Util.Image(mFile_arr.get(i).getUrl())) {
                                    if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(content).getUrl())) {
                                        position_img = list_img.size();
                                    }
                                    list_img.add(mFile_arr.get(i).getUrl());
                                }
                            }
                            Util.imageBrower(position_img, list_img, act);
                        } else {
                            // Videos open in LocalVideoActivity with the URL passed as "path".
                            if (Util.MP4(mFile_arr.get(content).getUrl())) {
                                Intent intent = new Intent(act, LocalVideoActivity.class);
                                intent.putExtra("path", mFile_arr.get(content).getUrl());
                                act.startActivity(intent);
                            } else {
                                // When checkSelfPermissionStorage returns true, the click does
                                // nothing further.
                                if (checkPermissionUtil.checkSelfPermissionStorage(act)) {
                                    return;
                                } else {
                                    String mUrl = mFile_arr.get(content).getUrl();
                                    // URLs starting with "http" go to Download_doc with the URL
                                    // and file name; anything else is treated as a local file
                                    // path.
                                    if (mUrl.substring(0, 4).equals("http")) {
                                        Intent intent = new Intent(act, Download_doc.class);
                                        intent.putExtra("docurl", mUrl);
                                        intent.putExtra("name", mFile_arr.get(content).getName());
                                        act.startActivity(intent);
                                    } else {
                                        // Local files are exposed through FileProvider with read
                                        // permission granted and opened as PDF through a chooser.
                                        File file = new File(mUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Uri uri = FileProvider.getUriForFile(act, "com.example.tjhd.provider", file);
                                        intent.setDataAndType(uri, "application/pdf");
                                        act.startActivity(Intent.createChooser(intent, "示例工程"));
                                    }
                                }
                            }
                        }
                    }
                }
            });
            
            // The subtotal is recomputed from the bean's cost list on every bind.
            refreshSubtotal(((FileViewHolder) holder).mTvSubtotalLinear, ((FileViewHolder) holder).mTvSubtotalLabour, ((FileViewHolder) holder).mTvSubtotalBrand, mItemBean.getCosts());
            
            // The nested adapter receives the bean's cost list itself, so its deletions change
            // this entry's costs.
            NewChangeNegotiationExpenseAdapter mExpenseAdapter = new NewChangeNegotiationExpenseAdapter(act);
            mExpenseAdapter.upDataList(mItemBean.getCosts());
            ((FileViewHolder) holder).mRecycler.setAdapter(mExpenseAdapter);
            mExpenseAdapter.setOnItemClickListener(new NewChangeNegotiationExpenseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int postionCosts, NewChangeBean.CostsBean bean) {
                    // Passes both the card position and the cost line position so the listener can
                    // find the cost inside the outer list.
                    mListener.onEditCosts(position, postionCosts, bean);
                }
                
                @Override
                public void onRefreshCostsTotal() {
                    // After a cost line is removed, the overall total is refreshed and this card's
                    // subtotal is recomputed from the shortened list.
                    mListener.onRefreshCostsTotal();
                    refreshSubtotal(((FileViewHolder) holder).mTvSubtotalLinear, ((FileViewHolder) holder).mTvSubtotalLabour, ((FileViewHolder) holder).mTvSubtotalBrand, mItemBean.getCosts());
                }
            });
            ((FileViewHolder) holder).mButAdd.setOnClickListener(v -> mListener.onAddCosts(position));
        }
    }
    
    /**
     * 小计
     */
    private void refreshSubtotal(LinearLayout linearLayout, TextView mTvSubtotalLabour, TextView mTvSubtotalBrand, ArrayList<NewChangeBean.CostsBean> list) {
        // An empty cost list hides the whole subtotal row and skips the sums.
        if (list.size() == 0) {
            linearLayout.setVisibility(View.GONE);
            return;
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        // Brand prices are summed over all lines, labour prices only over non-brand lines, both
        // through Util.add.
        double mTotalLabour = 0;
        double mTotalBrand = 0;
        boolean isBrank = false;
        for (int i = 0; i < list.size(); i++) {
            //取最后一项的品牌方状态为依据，非品牌方的条目计入劳务合计
            //品牌方则只显示品牌方合计一项
            isBrank = list.get(i).isBrand();
            if (!list.get(i).isBrand()) {
                mTotalLabour = Util.add(mTotalLabour, list.get(i).getLabourPrice2());
            }
            mTotalBrand = Util.add(mTotalBrand, list.get(i).getBrandPrice2());
        }
        // The last line's flag decides the layout. Example: lines [non-brand, labour 100, brand
        // 50] then [brand, brand 30] end on a brand line, so only "小计 ：80" shows; in reverse order
        // both "劳务小计 ：100" and "品牌方小计 ：80" show.
        if (isBrank) {
            mTvSubtotalLabour.setVisibility(View.GONE);
            mTvSubtotalBrand.setText("小计 ：" + Util.keepDecimal(mTotalBrand) + "元");
        } else {
            mTvSubtotalLabour.setVisibility(View.VISIBLE);
            mTvSubtotalLabour.setText("劳务小计 ：" + Util.keepDecimal(mTotalLabour) + "元");
            mTvSubtotalBrand.setText("品牌方小计 ：" + Util.keepDecimal(mTotalBrand) + "元");
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }
    
    @Override
    public int getItemCount() {
        // Returns 0 until upDataList has supplied a list.
        return items == null ? 0 : items.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        return TYPE_FILE;
    }
    
    /**
     * Holds one card's views; it is an inner class so it can use act for the nested layout
     * manager.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        
        TextView mTvTitle;
        TextView mTvDelete;
        EditText mEditText;
        DragGridView dragGridView;
        RecyclerView mRecycler;
        TextView mTvSubtotalLabour;
        TextView mTvSubtotalBrand;
        LinearLayout mTvSubtotalLinear;
        Button mButAdd;
        
        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.adapter_new_change_negotiation_file_title);
            mTvDelete = itemView.findViewById(R.id.adapter_new_change_negotiation_file_delete);
            mEditText = itemView.findViewById(R.id.adapter_new_change_negotiation_file_content);
            dragGridView = itemView.findViewById(R.id.adapter_new_change_negotiation_file_gridview);
            mRecycler = itemView.findViewById(R.id.adapter_new_change_negotiation_file_recycler);
            mTvSubtotalLabour = itemView.findViewById(R.id.adapter_new_change_negotiation_file_subtotal_labour);
            mTvSubtotalBrand = itemView.findViewById(R.id.adapter_new_change_negotiation_file_subtotal_brand);
            mTvSubtotalLinear = itemView.findViewById(R.id.adapter_new_change_negotiation_file_subtotal_linear);
            mButAdd = itemView.findViewById(R.id.adapter_new_change_negotiation_file_add);
            
            // Vertical scrolling is turned off so the cost list lays out fully inside the card and
            // scrolling is left to the outer list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRecycler.setLayoutManager(layoutManager);
        }
    }
    
    /**
     * Callbacks the host implements; every position passed is the card position captured at bind
     * time.
     */
    public interface OnItemClickListener {
        
        /**
         * 选择文件
         */
        void onItemSelectFile(int position, List<task_item.FileBean> item);
        
        /**
         * 编辑费用明细
         */
        void onEditCosts(int postionFile, int postionCosts, NewChangeBean.CostsBean bean);
        
        /**
         * 添加费用明细
         */
        void onAddCosts(int position);
        
        /**
         * 刷新费用明细合计
         */
        void onRefreshCostsTotal();
        
    }
    
}
