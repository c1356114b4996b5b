/*
 * Binds task progress rows. Each row has a seek bar and plus/minus buttons bounded by the item's
 * min and max, a name with a planned-progress or stop note, a delete button, a draggable file
 * grid, and a nested list of acceptance checks drawn by progress_list_acceptance_adapter.
 * updataList must run before the list is shown, because binding reads the stop status and counting
 * reads the list. Progress set by the buttons or by an in-range drag is written back into the
 * task_item and passed to showAcceptance. showAcceptance shows the checks only at 100 and empties
 * their attachments below it. Deletes, add-file taps and the nested adapter's taps all go to one
 * OnItemClickListener, tagged with the row position.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.Download_doc;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.constructor.BaseSeekBar;
import com.example.tjhd.project_details.construction_process.progress.constructor.progress_item_acceptance;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.example.tjhd_hy.project.utils.DragGridView;
import com.example.utils.checkPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class progress_list_adapter extends RecyclerView.Adapter<progress_list_adapter.Viewholder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<task_item> mDatas;
    private OnItemClickListener mListener;
    private Activity act;
    /**
     * Handed unchanged to each row's task_GridAdapter.
     */
    private ArrayList<String> mImagePaths;
    /**
     * A non-empty value makes each bound row show the stop note in place of the planned
     * percentage.
     */
    private String shutdate_status;

    public progress_list_adapter(Context context, Activity act, ArrayList<String> mImagePaths) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.act=act;
        this.mImagePaths=mImagePaths;
    }

    public void updataList(ArrayList<task_item> mDatas,String shutdate_status){
        this.mDatas=mDatas==null?new ArrayList<task_item>():mDatas;
        this.shutdate_status=shutdate_status;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The first method carries a status string for delete and add-file taps. The second forwards
     * the nested acceptance adapter's two values, prefixed with the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String status);
        void onItemClick(int position, int type, int index);
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGropup, int type) {
        View layout = LayoutInflater.from(viewGropup.getContext()).inflate(R.layout.adapter_progress_list, viewGropup, false);
        Viewholder holder = new Viewholder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int adapterPosition) {
        final task_item task_item=mDatas.get(adapterPosition);
        final List<task_item.FileBean> mFile_arr=task_item.getFile();

        // Progress arrives as a string and is parsed with no fallback, so it must hold an integer.
        // The min and max below fall back to 0 and 100 when they don't parse.
        holder.mSeekBar.setProgress(Integer.parseInt(task_item.getProgress()));
        String planProgress_temp=task_item.getPlanProgress();
        String planProgress="";
        // Picks the gray suffix shown after the name. A non-empty shutdate_status gives the stop
        // note. An empty plan or the literal "null" gives nothing. Otherwise the planned
        // percentage is used, so a plan of 40 ends in 40%). The suffix is wrapped in a gray font
        // tag and rendered with the name through Html.fromHtml.
        if(!shutdate_status.equals("")){
            planProgress="（应停工)";
        }else{
            if(planProgress_temp.equals("null")||planProgress_temp.equals("")){

            }else{
                planProgress="(应完成"+planProgress_temp+"%)";
            }
        }
        planProgress="<font color='#999999'>"+planProgress+"</font>";
        // Only the exact string "false" hides the delete button and any other value shows it.
        // Because holders are reused, both branches set the visibility.
        if(task_item.getDelete_allow().equals("false")){//是否允许删除
            holder.mBut_delete.setVisibility(View.GONE);
        }else{
            holder.mBut_delete.setVisibility(View.VISIBLE);
        }
        holder.mTv_name.setText(Html.fromHtml(task_item.getName()+planProgress));

        // The bounds are copied into final locals so the click and seek listeners below can
        // capture them.
        int max_temp=100;
        final int max;
        try {
            max_temp=Integer.parseInt(task_item.getMax());
        }catch (NumberFormatException e){

        }
        max=max_temp;

        int min_temp=0;
        final int min;
        try {
            min_temp=Integer.parseInt(task_item.getMin());
        }catch (NumberFormatException e){

        }
        min=min_temp;

        holder.mImage_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps progress up by one while it is below max, updating the bar, the model and
                // the check list. At max a toast appears unless the value is already 100: max 60
                // at 60 warns, while max 100 at 100 stays silent.
                int  num=Integer.parseInt(task_item.getProgress());
                if(max>num){
                    num++;
                    holder.mSeekBar.setProgress(num);
                    task_item.setProgress(num+"");
                    showAcceptance(holder.mRecycler,num,task_item.getCheck(),holder.mAdapter);
                }else{
                    if(num!=100){
                        Util.showToast(context,"不可以大于之后日期填报值");
                    }
                }
            }
        });
        holder.mImage_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the plus button: steps down while above min, and at the floor warns
                // unless the value is 0.
                int  num=Integer.parseInt(task_item.getProgress());
                if(num>min){
                    num--;
                    holder.mSeekBar.setProgress(num);
                    task_item.setProgress(num+"");
                    showAcceptance(holder.mRecycler,num,task_item.getCheck(),holder.mAdapter);
                }else{
                    if(num!=0){
                        Util.showToast(context,"不可以小于之前日期填报值");
                    }
                }
            }
        });

        // The same LayoutParams object is reused on every progress change so the percentage label
        // slides along with the thumb.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mSeekBar_tv.getLayoutParams();
        holder.mSeekBar.setOnSeekBarChangeListener(new BaseSeekBar.OnIndicatorSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float progressFloat) {
                String progress_status=progress+"%";
                holder.mSeekBar_tv.setText(progress_status);
                // The float supplied by BaseSeekBar is used directly as the label's left margin in
                // pixels.
                params.leftMargin = (int) progressFloat;
                holder.mSeekBar_tv.setLayoutParams(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag is checked only when the finger lifts. A value outside min..max snaps to
                // the nearest bound, which is written to the model; for example, min 30 and a
                // release at 20 resets to 30. Only a release in range runs showAcceptance.
                if(seekBar.getProgress()<min){
                    if(min!=0){
                        Util.showToast(context,"不可以小于之前日期填报值");
                    }
                    holder.mSeekBar.setProgress(min);
                    task_item.setProgress(min+"");
                }else if(seekBar.getProgress()>max){
                    if(min!=100){
                        Util.showToast(context,"不可以大于之后日期填报值");
                    }
                    holder.mSeekBar.setProgress(max);
                    task_item.setProgress(max+"");
                }else{
                    int  num=seekBar.getProgress();
                    task_item.setProgress(num+"");
                    showAcceptance(holder.mRecycler,num,task_item.getCheck(),holder.mAdapter);
                }
            }
        });

        holder.mBut_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button carries the confirm label and reports a delete to the
                // listener; the positive button only closes the dialog. The buttons are recoloured
                // after show() because AlertDialog creates them when it is shown.
                AlertDialog dialog=new AlertDialog.Builder(act,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("").setMessage("是否删除？删除后将不记忆已编辑内容").setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mListener.onItemClick(adapterPosition, "删除");
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(false).show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#409dfe"));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#409dfe"));
            }
        });

        holder.noScrollgridview.setSelector(new ColorDrawable(0));
        final task_GridAdapter task_GridAdapter=new task_GridAdapter(mFile_arr,context,act,mImagePaths);
        task_GridAdapter.update();
        holder.noScrollgridview.setAdapter(task_GridAdapter);
        holder.noScrollgridview.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Uses the same move-by-adjacent-swaps reorder as
                // progress_list_acceptance_adapter. The index equal to the file count is the add
                // cell and is left out of the move.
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

        holder.noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell after the last file reports an add-file tap for this row.
                if(position==mFile_arr.size()) {
                    mListener.onItemClick(adapterPosition,"添加图片");
                }else{
                    if(Util.Image(mFile_arr.get(position).getUrl())){
                        // Builds the filtered list of image URLs and the clicked image's index
                        // within it, so the pager opens on the tapped picture.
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
                        // A true result from the storage permission check ends the tap here.
                        if(checkPermissionUtil.checkSelfPermissionStorage(act)){
                            return;
                        }
                        String path=mFile_arr.get(position).getUrl();
                        // http URLs are fetched through Download_doc. Other paths are treated as
                        // local files and opened as PDFs through the FileProvider authority.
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

        // The holder's nested adapter is refilled with this row's checks on every bind. Its
        // visibility and attachment clearing then follow the current progress.
        holder.mAdapter.upDataList(task_item.getCheck());
        showAcceptance(holder.mRecycler,Integer.parseInt(task_item.getProgress()),task_item.getCheck(),holder.mAdapter);

        // Taps from the nested adapter are passed on with this row's position added in front.
        holder.mAdapter.setOnItemClickListener((type, index) -> mListener.onItemClick(adapterPosition,type,index));
    }

    /**
     * Shows the check list only when num is 100. Below 100, each check's file list is cleared in
     * place, and the nested adapter is refreshed only if some list was non-empty. Example: going
     * from 100 to 99 with one check holding two files hides the list, empties those files and
     * refreshes. At 100 nothing is cleared.
     */
    private void showAcceptance(RecyclerView mRecycler, int num, ArrayList<progress_item_acceptance> check, progress_list_acceptance_adapter mAdapter) {
        mRecycler.setVisibility(num==100?View.VISIBLE:View.GONE);
        boolean isChange=false;
        for(int i=0;i<check.size();i++){
            if(num!=100){
                if(check.get(i).getFile().size()!=0){
                    check.get(i).getFile().clear();
                    isChange=true;
                }
            }
        }
        if(isChange){
            mAdapter.upDataList(check);
        }
    }

    @Override
    public int getItemCount() {
        // Reads mDatas directly, so updataList must have run first.
        return mDatas.size();
    }


    public class Viewholder extends RecyclerView.ViewHolder{
        BaseSeekBar mSeekBar;
        TextView mSeekBar_tv;
        TextView  mTv_name;
        ImageView  mImage_add;
        ImageView  mImage_subtract;
        DragGridView noScrollgridview;
        TextView mBut_delete;
        RecyclerView mRecycler;
        /**
         * Each holder owns one nested adapter, created once and reused across binds.
         */
        progress_list_acceptance_adapter mAdapter;

        public Viewholder(View itemView) {
            super(itemView);
            mSeekBar=(BaseSeekBar) itemView.findViewById(R.id.adapter_progress_list_seekbar);
            mSeekBar_tv=(TextView) itemView.findViewById(R.id.adapter_progress_list_seekbar_tv);
            mTv_name=(TextView)itemView.findViewById(R.id.adapter_progress_list_name);
            mImage_add=(ImageView)itemView.findViewById(R.id.adapter_progress_list_add);
            mImage_subtract=(ImageView)itemView.findViewById(R.id.adapter_progress_list_subtract);
            noScrollgridview=(DragGridView)itemView.findViewById(R.id.adapter_progress_list_noScrollgridview);
            mBut_delete=(TextView)itemView.findViewById(R.id.adapter_progress_list_delete);
            mRecycler=(RecyclerView)itemView.findViewById(R.id.adapter_progress_list_recycler);

            // The nested list's layout manager refuses vertical scrolling, so the list does not
            // scroll by itself inside the outer list. The nested adapter starts from an empty list
            // through upDataList(null).
            mRecycler.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mAdapter=new progress_list_acceptance_adapter(act);
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);
        }
    }

    /**
     * Opens the image pager on the given position within urls, passing the list and the index as
     * extras.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        act.startActivity(intent);
    }
}
