/*
 * Lays out one row per acceptance check item: the item's name with a tappable sample-image label,
 * a hint, and a draggable grid of the item's attached files. The owner supplies the list through
 * upDataList before rows bind. Each bind builds a fresh task_GridAdapter over the item's own file
 * list, so drag reordering rewrites that list in place. Taps on file cells branch by URL type into
 * an image pager, a video player, a document download screen or a system viewer. A tap on the cell
 * after the last file goes to the registered OnItemClickListener.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.constructor.progress_item_acceptance;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.checkPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class progress_list_acceptance_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the only view type: getItemViewType returns it for every position, so
     * onCreateViewHolder always takes its inflate branch.
     */
    private static final int TYPE_ITEM = 0;

    private Activity act;
    private ArrayList<progress_item_acceptance> mData;
    /**
     * Must be set through setOnItemClickListener before the user taps the add cell, because the
     * grid's click handler calls it directly.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int type, int index);
    }

    public progress_list_acceptance_adapter(Activity act) {
        this.act=act;
    }

    /**
     * A null list becomes an empty one, so counting and binding have a list to read. A non-null
     * list is kept by reference, so in-place edits made elsewhere (such as attachment clears by
     * the parent adapter) show after the next refresh.
     */
    public void upDataList(ArrayList<progress_item_acceptance> mData){
        this.mData=mData==null?new ArrayList<progress_item_acceptance>():mData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType==TYPE_ITEM){
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_list_acceptance_item, parent, false);
            holder = new ItemViewHolder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int adapterPosition) {
        if(viewholder instanceof ItemViewHolder) {
            final progress_item_acceptance mItem=mData.get(adapterPosition);
            final List<task_item.FileBean> mFile_arr=mItem.getFile();

            final ItemViewHolder holder=(ItemViewHolder)viewholder;

            setNameText(holder.mTvName,mItem.getName(),mItem.getSampleImage());
            holder.mTvHint.setText(mItem.getHint());

            // A transparent selector stops the grid from drawing the default pressed highlight
            // over its cells.
            holder.mDragGridView.setSelector(new ColorDrawable(0));
            // The last argument passes the number of sample images into task_GridAdapter along
            // with this item's file list.
            final task_GridAdapter task_GridAdapter=new task_GridAdapter(mFile_arr,act,act,new ArrayList<String>(),mItem.getSampleImage().size());
            task_GridAdapter.update();
            holder.mDragGridView.setAdapter(task_GridAdapter);
            holder.mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
                @Override
                public void onChange(int from, int to) {
                    // Moves the dragged file from index from to index to by adjacent swaps, so the
                    // files in between each shift one place. Example: [A,B,C,D] with from 0 and to
                    // 2 swaps (0,1) then (1,2), giving [B,C,A,D], and set(2, A) keeps A there. An
                    // index equal to the list size is the cell after the last file, which the
                    // click handler treats as the add cell, so drags to or from it are ignored.
                    if(to!=mFile_arr.size()&&from!=mFile_arr.size()) {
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
                        mFile_arr.set(to, temp);
                        task_GridAdapter.update();
                    }
                }
            });

            holder.mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position equal to the file count is the cell after the last file.
                    // Instead of opening anything, it reports the row position and the number of
                    // sample images to the listener.
                    if(position==mFile_arr.size()) {
                        mListener.onItemClick(adapterPosition,mItem.getSampleImage().size());
                    }else{
                        if(Util.Image(mFile_arr.get(position).getUrl())){
                            // Collects only image URLs and records where the clicked URL falls in
                            // that filtered list, so the pager opens on the right picture.
                            // Example: files [a.jpg, b.pdf, c.jpg] with position 2 give urls
                            // [a.jpg, c.jpg] and index 1. If two files share a URL, the last match
                            // sets the index.
                            ArrayList<String> mImagePaths_temp=new ArrayList<>();
                            int mImagePaths_index=0;
                            for(int i=0;i<mFile_arr.size();i++){
                                if(Util.Image(mFile_arr.get(i).getUrl())){
                                    if(mFile_arr.get(i).getUrl().equals(mFile_arr.get(position).getUrl())){
                                        mImagePaths_index=mImagePaths_temp.size();
                                    }
                                    mImagePaths_temp.add(mFile_arr.get(i).getUrl());
                                }
                            }
                            imageBrower(mImagePaths_index,mImagePaths_temp);
                        }else if(Util.MP4(mFile_arr.get(position).getUrl())){
                            Intent intent = new Intent(act, LocalVideoActivity.class);
                            intent.putExtra("path", mFile_arr.get(position).getUrl());
                            act.startActivity(intent);
                        }else{
                            // When the storage permission check returns true, the tap ends here
                            // without opening anything.
                            if(checkPermissionUtil.checkSelfPermissionStorage(act)){
                                return;
                            }
                            String path=mFile_arr.get(position).getUrl();
                            // A URL starting with http goes to Download_doc together with the file
                            // name. Anything else is taken as a local path and offered to other
                            // apps as a PDF through the FileProvider authority, with read
                            // permission granted on the content URI.
                            if(path.substring(0,4).equals("http")){
                                Intent intent = new Intent(act, Download_doc.class);
                                intent.putExtra("docurl", path);
                                intent.putExtra("name", mFile_arr.get(position).getName());
                                act.startActivity(intent);
                            }else{
                                File file =  new File(path);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(act, "com.example.tjhd.provider", file), "application/pdf");
                                act.startActivity(Intent.createChooser(intent, "唐吉诃德"));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the name, three spaces and a clickable sample-image label; tapping the label opens the
     * image pager at the first of urls. LinkMovementMethod is what delivers touches to the
     * ClickableSpan. The highlight color replaces the default background drawn while the span is
     * pressed.
     */
    private void setNameText(TextView view, String name, final ArrayList<String> urls){
        view.setText(name+"   ");
        SpannableString spanStr = new SpannableString("示例图");
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                imageBrower(0,urls);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(act.getResources().getColor(R.color.c409dfe));
                ds.setUnderlineText(false);      //去掉下划线
            }

        }, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(spanStr);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(act.getResources().getColor(R.color.main_bg_color));
    }

    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        act.startActivity(intent);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvHint;
        DragGridView mDragGridView;

        public ItemViewHolder(View view) {
            super(view);
            mTvName=(TextView)view.findViewById(R.id.adapter_progress_list_acceptance_item_name);
            mTvHint=(TextView)view.findViewById(R.id.adapter_progress_list_acceptance_item_hint);
            mDragGridView=(DragGridView)view.findViewById(R.id.adapter_progress_list_acceptance_item_grid);
        }
    }

    /**
     * An ImageSpan that draws its drawable vertically centred on the text line instead of sitting
     * on the baseline.
     */
    public static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Context context, Bitmap b) { super(context, b); }
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The text midpoint is ((y + descent) + (y + ascent)) / 2, and half the drawable
            // height is subtracted so the drawable's centre lands on it. Example: y 50, ascent -40
            // and descent 10 give 70 / 2 = 35; a drawable with bottom 20 is drawn from 25.
            int transY = y + fm.descent + y + fm.ascent;
            transY = transY / 2 - b.getBounds().bottom / 2; //计算y方向的位移
            canvas.save();
            canvas.translate(x, transY);//绘制图片位移一段距离
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 调整Bitmap的大小
     */
    public static Bitmap imageScale(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth(); // 图片源
        int height = bitmap.getHeight(); // 图片源
        // Width and height scale by separate factors, so the aspect ratio is not kept. Example:
        // 200x100 to 100x100 uses 0.5 and 1.0. The filter flag passed to createBitmap smooths the
        // resampled pixels.
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight); // 缩放
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
