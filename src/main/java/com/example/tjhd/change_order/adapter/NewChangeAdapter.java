/*
 * Binds change-order detail entries to RecyclerView rows. Each row has an editable content field,
 * a draggable grid of attached files, a nested list of cost lines and a cost total. Typed text and
 * file reordering write straight into the entry beans, so the caller's list holds the edits.
 * Deleting an entry, adding a cost line and refreshing quantities are forwarded to the host
 * NewChangeActivity, to which context is cast. A tap on the grid's trailing slot goes to the
 * registered OnItemClickListener. A partial rebind with payload "text" recomputes one row's total
 * using the markup rate.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd.change_order.NewChangeActivity;
import com.example.tjhd.change_order.constructor.newChangeItemBean;
import com.example.tjhd.project_details.construction_process.progress.adapter.task_GridAdapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.checkPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewChangeAdapter extends RecyclerView.Adapter<NewChangeAdapter.ViewHolder> {
    private Activity activity;
    private Context context;
    private ArrayList<newChangeItemBean> mData;
    /**
     * Percentage rate set by updataList. The payload bind turns it into a price multiplier, and it
     * is also handed to every nested EffectChangeAdapter.
     */
    private int radio;
    /**
     * Passed unchanged into each row's task_GridAdapter.
     */
    private ArrayList<String> mImagePaths;
    //提供点击事件
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public NewChangeAdapter(Context context, Activity activity, ArrayList<String> mImagePaths) {
        this.context = context;
        this.activity = activity;
        this.mImagePaths = mImagePaths;
    }

    /**
     * A null list becomes empty, so getItemCount returns 0. The list is kept by reference, so row
     * edits land in the caller's list. mData stays null until this runs, so it must be called
     * before the adapter is shown.
     */
    public void updataList(ArrayList<newChangeItemBean> list, int Radio) {
        if (list == null) {
            list = new ArrayList<>();
        }
        mData = list;
        this.radio = Radio;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_change, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            newChangeItemBean changeitems = mData.get(position);
            double total = 0;
            //计算单条信息
            double radio = this.radio + 100;
            radio = radio / 100;
            double price;
            double number;
            if (changeitems.getCost() != null) {
                for (int j = 0; j < changeitems.getCost().size(); j++) {
                    // Cost lines with a blank price or quantity are left out, so parseDouble never
                    // receives an empty string.
                    if (!changeitems.getCost().get(j).getPrice().equals("") && !changeitems.getCost().get(j).getQuantity().equals("")) {
                        //单价
                        price = Double.parseDouble(changeitems.getCost().get(j).getPrice());
                        price = Util.mul(price, radio);
                        //数量
                        number = Double.parseDouble(changeitems.getCost().get(j).getQuantity());
                        total = Util.add(total, Util.mul(price, number));
                    }
                }
            }
            //变动费用合计
            if ("text".equals(payloads.get(0).toString())) {
                mData.get(position).setTotal(Util.keepDecimal(String.valueOf(total)));
                holder.txChangeNumPrice.setText("费用合计（除税）：￥" + Util.keepDecimal(String.valueOf(total)));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final newChangeItemBean changeitems = mData.get(position);
        // Entries are numbered from 1 in list order.
        holder.txChangeNum.setText("变更(洽商)明细 " + (position + 1));
        // With a single entry the delete button is hidden but keeps its layout space, so this
        // button can never remove the last entry.
        if (mData.size() > 1) {
            holder.butChangeNumDelete.setVisibility(View.VISIBLE);
        } else {
            holder.butChangeNumDelete.setVisibility(View.INVISIBLE);
        }
        // Uses the position captured at bind time. notifyDataSetChanged then rebinds every row,
        // which refreshes positions, numbering and delete-button visibility.
        holder.butChangeNumDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(position);
                ((NewChangeActivity) context).BGChange();
                notifyDataSetChanged();
            }
        });
        // Holders are recycled, and the tag holds the watcher added for the previous bean.
        // Removing it before setText stops that watcher from copying this row's text into another
        // entry.
        if (holder.ediChangeDetailQsnr.getTag() != null && holder.ediChangeDetailQsnr.getTag() instanceof TextWatcher) {
            holder.ediChangeDetailQsnr.removeTextChangedListener((TextWatcher) holder.ediChangeDetailQsnr.getTag());
        }
        holder.ediChangeDetailQsnr.setText(changeitems.getContent());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入框内容变化
                changeitems.setContent(s.toString());
            }
        };
        // The watcher is attached after setText, so filling the field does not call setContent. It
        // is kept in the tag for the next rebind.
        holder.ediChangeDetailQsnr.addTextChangedListener(textWatcher);
        holder.ediChangeDetailQsnr.setTag(textWatcher);

        //相册照片视频等
        final List<task_item.FileBean> mFile_arr = changeitems.getFiles();
        holder.drgChangeDetailDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //设置适配器
        final task_GridAdapter gridAdapter = new task_GridAdapter(mFile_arr, context, activity, mImagePaths);
        gridAdapter.update();
        holder.drgChangeDetailDragGridView.setAdapter(gridAdapter);
        holder.drgChangeDetailDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Index equal to the list size is the trailing add slot, so drags to or from it
                // are ignored. For example, [A,B,C] dragged from 0 to 2 swaps to [B,A,C] and then
                // [B,C,A], and A is written at index 2.
                if (to != mFile_arr.size() && from != mFile_arr.size()) {
                    task_item.FileBean temp = mFile_arr.get(from);
                    //将from和to之间的所有元素按顺序向后移动
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(mFile_arr, i, i + 1);
                        }
                    } else if (from > to) {
                        //将from和to之间的所有元素按顺序向前移动
                        for (int i = from; i > to; i--) {
                            Collections.swap(mFile_arr, i, i - 1);
                        }
                    }
                    mFile_arr.set(to, temp);
                    gridAdapter.update();
                }
            }
        });
        holder.drgChangeDetailDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The trailing slot reports this row's position with the label "添加图片". mListener
                // must be set before the user taps it.
                if (index == mFile_arr.size()) {
                    mListener.onItemClick(position, "添加图片");
                } else {
                    if (Util.Image(mFile_arr.get(index).getUrl())) {
                        // Collects only the image URLs and finds where the tapped one falls among
                        // them. For example, [img1, doc, img2] tapped at 2 gives [img1, img2] with
                        // start index 1. If a URL appears twice, the later match wins.
                        ArrayList<String> mListString = new ArrayList<>();
                        int indexp = 0;
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (Util.Image(mFile_arr.get(i).getUrl())) {
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(index).getUrl())) {
                                    indexp = mListString.size();
                                }
                                mListString.add(mFile_arr.get(i).getUrl());
                            }
                        }
                        //点击的是第几个
                        imageBrower(indexp, mListString);
                    } else if (Util.MP4(mFile_arr.get(index).getUrl())) {
                        Intent localVideoIntent = new Intent(activity, LocalVideoActivity.class);
                        localVideoIntent.putExtra("path", mFile_arr.get(index).getUrl());
                        activity.startActivity(localVideoIntent);
                    } else {
                        // When this check returns true, the tap stops here.
                        boolean getprem = checkPermissionUtil.checkSelfPermissionStorage(activity);
                        if (getprem) {
                            return;
                        }
                        //判断文件是否在本地
                        String filePath = mFile_arr.get(index).getUrl();
                        // A path beginning with "http" is opened remotely through Download_doc
                        // with its URL and name. Any other path is shared as a local file through
                        // the FileProvider with a read grant and offered as a PDF in a chooser. A
                        // path shorter than four characters makes substring throw.
                        if (filePath.substring(0, 4).equals("http")) {
                            //点击文件文档
                            Intent intent = new Intent(activity, Download_doc.class);
                            intent.putExtra("docurl", filePath);
                            intent.putExtra("name", mFile_arr.get(index).getName());
                            activity.startActivity(intent);
                        } else {
                            File file = new File(filePath);
                            Uri uri = FileProvider.getUriForFile(activity, "com.example.tjhd.provider", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            /* 设置intent的Action属性 */
                            intent.addCategory(Intent.CATEGORY_DEFAULT); // 添加category属性
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 添加flag
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uri, "application/pdf");
                            activity.startActivity(Intent.createChooser(intent, "示例应用"));
                        }

                    }
                }
            }
        });
        // The stored total is shown when present. A null value or the literal string "null" shows
        // 0.00 instead.
        if (changeitems.getTotal() != null && !changeitems.getTotal().equals("null")) {
            //变动费用合计
            holder.txChangeNumPrice.setText("费用合计（除税）：￥" + Util.keepDecimal(changeitems.getTotal()));
        } else {
            holder.txChangeNumPrice.setText("费用合计（除税）：￥0.00");
        }
        // Entries with no cost list hide the nested list entirely.
        if (changeitems.getCost() != null) {
            holder.recyChangeEffect.setVisibility(View.VISIBLE);
            //费用名称
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            //设置布局管理器
            holder.recyChangeEffect.setLayoutManager(layoutManager);
            //如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
            holder.recyChangeEffect.setNestedScrollingEnabled(false);
            holder.recyChangeEffect.setHasFixedSize(true);
            //设置适配器
            EffectChangeAdapter effectChangeAdapter = new EffectChangeAdapter(context, changeitems.getCost(), this.radio, position);
            holder.recyChangeEffect.setAdapter(effectChangeAdapter);
            effectChangeAdapter.setRefreshClickListener(new EffectChangeAdapter.OnRefreshListener() {
                @Override
                public void onRefreshClick() {
                    ((NewChangeActivity) context).QuantitiesChange(position);
                }
            });
        } else {
            holder.recyChangeEffect.setVisibility(View.GONE);
        }

        holder.butChangeNumAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made focusable and takes focus before the activity adds a cost
                // line to this entry.
                holder.butChangeNumAdd.setFocusable(true);
                holder.butChangeNumAdd.setFocusableInTouchMode(true);
                holder.butChangeNumAdd.requestFocus();
                ((NewChangeActivity) context).AddEffect(position);
            }
        });
        //当布局内的控件获取焦点时，会走该监听方法
        holder.butChangeNumAdd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once focus leaves, touch-mode focusability is dropped again. Without this, the
                // next tap would only focus the button instead of firing a click.
                if (!hasFocus) {
                    holder.butChangeNumAdd.setFocusableInTouchMode(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Opens the image pager with the URL list and the index of the image to show first.
     */
    protected void imageBrower(int position, ArrayList<String> mListString) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", mListString);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }

    /**
     * Looks up the row's views once, so binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txChangeNum;//变更明细个数
        private Button butChangeNumDelete;//删除变更明细
        private EditText ediChangeDetailQsnr;//变更内容
        private DragGridView drgChangeDetailDragGridView;//动态布局
        private RecyclerView recyChangeEffect;//费用名称
        private TextView txChangeNumPrice;//变动费用合计
        private Button butChangeNumAdd;//增加费用名称

        public ViewHolder(View itemView) {
            super(itemView);
            txChangeNum = itemView.findViewById(R.id.tx_change_num);
            butChangeNumDelete = itemView.findViewById(R.id.but_change_num_delete);
            ediChangeDetailQsnr = itemView.findViewById(R.id.edi_change_detail_qsnr);
            drgChangeDetailDragGridView = itemView.findViewById(R.id.drg_change_detail_DragGridView);
            recyChangeEffect = itemView.findViewById(R.id.recy_change_effect);
            txChangeNumPrice = itemView.findViewById(R.id.tx_change_num_price);
            butChangeNumAdd = itemView.findViewById(R.id.but_change_num_add);
        }
    }

    /**
     * Receives a row position and an action label. This adapter only sends "添加图片", from the grid's
     * trailing slot.
     */
    public interface OnItemClickListener {

        void onItemClick(int postion, String content);
    }
}
