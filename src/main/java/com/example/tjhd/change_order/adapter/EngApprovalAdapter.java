/*
 * Lays out a list of change-detail entries in a RecyclerView, one row per newChangeItemBean. Each
 * row has a numbered heading, a content field that writes back into its bean, a draggable grid of
 * attached files, a nested list of cost items handled by EngApprovalEffectAdapter, and the
 * detail's total. updataList has to be called before the list is shown, because mData stays null
 * until then and getItemCount reads its size. The float ratio passed to updataList is shared by
 * every nested cost adapter and by the payload rebind that recomputes a row's total. Tapping the
 * grid's trailing add cell goes to the registered OnItemClickListener, so a listener must be set
 * before then; other taps open an image viewer, a video player, a download screen or a PDF
 * chooser, depending on the file.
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

/**
 * 工程洽商页面 变更引导图编辑适配器
 */

public class EngApprovalAdapter extends RecyclerView.Adapter<EngApprovalAdapter.ViewHolder> {

    private ArrayList<newChangeItemBean> mData;
    private Context context;
    private Activity activity;
    /**
     * Float percentage applied to every price; for example 10 gives a multiplier of (10 + 100) /
     * 100 = 1.1.
     */
    private int radio;
    /**
     * Passed unchanged to every task_GridAdapter that a row builds.
     */
    private ArrayList<String> mImagePaths;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private OnItemClickListener mListener;

    public EngApprovalAdapter(Context context, Activity activity, ArrayList<String> mImagePaths) {
        this.context = context;
        this.activity = activity;
        this.mImagePaths = mImagePaths;
    }

    /**
     * Swaps in the caller's list reference without copying it, so row edits write straight into
     * the caller's beans. A null list becomes empty, and a full refresh rebinds every row with the
     * new ratio.
     */
    public void updataList(ArrayList<newChangeItemBean> data,int radio) {
        if (data == null) {
            data = new ArrayList<>();
        }

        mData = data;
        this.radio = radio;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_change, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            double num = 0;
            double jiawei = (Double.valueOf(radio) + 100) / 100;
            newChangeItemBean itemBean = mData.get(position);
            if (itemBean.getCost() != null) {
                for (int i = 0; i < itemBean.getCost().size(); i++) {
                    // Items with an empty price or quantity are skipped, because
                    // Double.parseDouble("") would throw.
                    if (!itemBean.getCost().get(i).getPrice().equals("")&&!itemBean.getCost().get(i).getQuantity().equals("")) {
                        //单项合价* 浮动 * 数量
                        num = Util.add(num, Util.mul(Util.mul(Double.parseDouble(itemBean.getCost().get(i).getPrice()),jiawei),Double.parseDouble(itemBean.getCost().get(i).getQuantity())));
                    }
                }
            }

            //如果有重新传递过来
            String item1 = payloads.get(0).toString();
            // Only the first payload is looked at, and only "text" stores the new total in the
            // bean and shows it; any other payload computes the sum and throws it away.
            if ("text".equals(item1)) {

                mData.get(position).setTotal(Util.keepDecimal(String.valueOf(num)));

                holder.txChangeNumPrice . setText("合价： ￥" + Util.keepDecimal(String.valueOf(num)));
            }
        }
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The full bind resets every view in a possibly recycled holder, so each branch below sets
        // both states (visible or hidden, text or default).
        newChangeItemBean changeitems = mData.get(position);
        //小标题序号
        holder.txChangeNum.setText("变更(洽商)明细 " + (position + 1));

        //限制删除按钮显示,当变更引导图仅剩一个时不显示删除
        if (mData.size() > 1) {
            //删除按钮
            holder.butChangeNumDelete.setVisibility(View.VISIBLE);
        } else {
            //删除按钮
            holder.butChangeNumDelete.setVisibility(View.INVISIBLE);
        }

        //删除item事件
        holder.butChangeNumDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was bound. The full refresh that
                // follows rebinds every row, so headings and captured positions match the
                // shortened list. The cast requires the adapter's context to be a
                // NewChangeActivity.
                mData.remove(position);
                ((NewChangeActivity) context).BGChange();
                notifyDataSetChanged();
            }
        });

        //明细内容
        if (holder.ediChangeDetailQsnr.getTag() != null && holder.ediChangeDetailQsnr.getTag() instanceof TextWatcher) {
            // The watcher kept in the tag belongs to whatever bean this recycled view showed
            // before. Removing it before setText stops the old bean from being overwritten with
            // this row's content.
            holder.ediChangeDetailQsnr.removeTextChangedListener((TextWatcher) holder.ediChangeDetailQsnr.getTag());
        }
        holder.ediChangeDetailQsnr.setText(changeitems.getContent());
        TextWatcher ContentTw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke is copied into the bean this bind captured, so the bean always
                // holds the field's latest text.
                changeitems.setContent(s.toString());
            }
        };
        holder.ediChangeDetailQsnr.addTextChangedListener(ContentTw);
        // The tag stores the watcher so the next bind of this view can find and remove it.
        holder.ediChangeDetailQsnr.setTag(ContentTw);


        /**
         * 图片 adapter
         */
        final List<task_item.FileBean> files = changeitems.getFiles();
        holder.drgChangeDetailDragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A new grid adapter is built on every bind over the bean's own file list, so reordering
        // and adding change the bean's data directly.
        final task_GridAdapter adapter_gridimage = new task_GridAdapter(files, context, activity, mImagePaths);
        adapter_gridimage.update();
        holder.drgChangeDetailDragGridView.setAdapter(adapter_gridimage);
        holder.drgChangeDetailDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

            @Override
            public void onChange(int from, int to) {
                // Index files.size() is the trailing add cell, as the click handler below shows,
                // so any drag that starts or ends on it is ignored.
                if (to == files.size() || from == files.size())
                    return;
                // Moves one file to a new index, with the others shifting up by one. For example
                // [A,B,C,D] from 0 to 2 swaps to [B,A,C,D], then to [B,C,A,D]; the final set puts
                // the saved A at index 2, where the swaps have already placed it.
                task_item.FileBean temp = files.get(from);

                //将position之间的item全部后移一位
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(files, i, i + 1);
                    }
                }
                //将position之间的item全部前移一位
                else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(files, i, i - 1);
                    }
                }
                //将拖动的item放到目标位置
                files.set(to, temp);

                // The grid is refreshed so it shows the new order.
                adapter_gridimage.update();
            }
        });

        holder.drgChangeDetailDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long id) {
                // Position files.size() is the add cell placed after the last file; adding images
                // is left to the listener, which gets this row's position.
                if (i == files.size()) {

                    //当点击+号时说明要添加图片，交给Activity处理
                    mListener.onItemClick(position, "添加图片");
                } else if(Util.Image(files.get(i).getUrl()) ){
                    //说明点击的是图片，所以跳转去图片浏览窗体
                    //将可展示列表装入 ArrayList中
                    ArrayList<String> strings = new ArrayList();
                    // l becomes the tapped image's index within the image-only list, matched by
                    // URL, so the viewer opens on that picture. For example [image a, pdf, image
                    // b] tapped at b gives strings [a, b] and l = 1. If the same URL appears
                    // twice, the later match wins.
                    int l = 0;
                    for (int j = 0; j < files.size(); j++) {
                        if(Util.Image(files.get(j).getUrl()) ){
                            if(files.get(j).getUrl().equals(files.get(i).getUrl()) ) {
                                l = strings.size();
                            }
                            strings.add(files.get(j).getUrl());
                        }
                    }
                    imageBrower(l, strings);
                }else if(Util.MP4(files.get(i).getUrl()) ){
                    //播放视频页面
                    Intent intent = new Intent(activity, LocalVideoActivity.class);
                    intent.putExtra("path", files.get(i).getUrl());
                    activity.startActivity(intent);
                }else{

                    // A true result from checkSelfPermissionStorage ends the tap without opening
                    // anything.
                    if (checkPermissionUtil.checkSelfPermissionStorage(activity)) {
                        return;
                    }

                    String http = files.get(i).getUrl();
                    String url;
                    // A URL starting with "http" (this also covers "https") goes to the download
                    // screen along with the file name. Anything else is treated as a local path.
                    if (http.substring(0, 4).equals("http")) {
                        url = files.get(i).getUrl();
                        Intent intent = new Intent(activity, Download_doc.class);
                        intent.putExtra("docurl", url);
                        intent.putExtra("name", files.get(i).getName() );
                        activity.startActivity(intent);

                    } else {

                        // The local file is wrapped in a content URI from the app's FileProvider
                        // authority and always typed as application/pdf. The read-grant flag lets
                        // the chosen viewer open that URI.
                        File file = new File(files.get(i).getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileProvider.getUriForFile(activity, "com.example.tjhd.provider", file), "application/pdf");
                        activity.startActivity(Intent.createChooser(intent, "示例应用"));

                    }
                }
            }
        });


        //总合价
        if (changeitems.getTotal() == null) {
            // A bean with no total yet shows zero instead of formatting null.
            holder.txChangeNumPrice.setText("合价： ￥0.00");
        } else {
            holder.txChangeNumPrice.setText("合价： ￥" + Util.keepDecimal(mData.get(position).getTotal()));
        }


        // The nested adapter gets the bean's own cost list, the shared ratio and this row's
        // position, which it reports back to the activity when an item changes.
        if (changeitems.getCost() != null) {
            holder.recyChangeEffect.setVisibility(View.VISIBLE);

            //recyChangeEffect初始化
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            //设置rv布局
            holder.recyChangeEffect.setLayoutManager(layoutManager);
            //解决嵌套recyclerview衝突
            holder.recyChangeEffect.setNestedScrollingEnabled(false);
            //解决嵌套recyclerview衝突
            holder.recyChangeEffect.setHasFixedSize(true);
            //itemEffect
            EngApprovalEffectAdapter ItemAdapter = new EngApprovalEffectAdapter(context, changeitems.getCost(),radio,position);
            // A new nested adapter is attached on every full bind, so the cost list reflects the
            // current bean.
            holder.recyChangeEffect.setAdapter(ItemAdapter);

        } else {
            // Hidden with GONE when there is no cost list, so a recycled row does not keep showing
            // an earlier row's items.
            holder.recyChangeEffect.setVisibility(View.GONE);
        }

        //添加工效
        holder.butChangeNumAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按钮获取焦点
                holder.butChangeNumAdd.setFocusable(true);
                // A click makes the button focusable and gives it focus, which takes focus away
                // from any field being edited in the row.
                holder.butChangeNumAdd.setFocusableInTouchMode(true);
                holder.butChangeNumAdd.requestFocus();
            }
        });
        //按钮失去焦点后取消触摸获取焦点
        holder.butChangeNumAdd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Once focus leaves, touch focus is turned off again, so the button only takes
                    // focus through the next click.
                    holder.butChangeNumAdd.setFocusableInTouchMode(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads mData directly, so updataList must have run first.
        return mData.size();
    }

    /**
     * Looks up each of the row's views once, when the row layout is inflated, and keeps them for
     * later binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //小标题序号
        private TextView txChangeNum;

        //删除按钮
        private Button butChangeNumDelete;

        //明细内容
        private EditText ediChangeDetailQsnr;

        //自定义图片列表
        private DragGridView drgChangeDetailDragGridView;

        //工效列表
        private RecyclerView recyChangeEffect;

        //合价
        private TextView txChangeNumPrice;

        //添加工效按钮
        private Button butChangeNumAdd;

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
     * Receives the detail row's position and an action label; within this adapter the only label
     * sent is "添加图片", from the grid's add cell.
     */
    public interface OnItemClickListener {
        void onItemClick(int i, String msg);
    }

    /**
     * Opens the pager on the given URL list, starting at the given index into that list.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }
}
