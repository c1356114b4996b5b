/*
 * Shows a list of projects, one row each, with the name, planned dates, planned and actual
 * progress bars, a favourite star and a start or completion button. Rows come in through
 * updataList as projectItem JSON objects, and onBindViewHolder reads their fields. Role entries in
 * that JSON decide which controls appear. Button taps first run a server check through ApiManager.
 * On success the start check opens startWork_Activity through the supplied launcher, and the
 * completion check opens end_dialog, whose confirmation posts the end date and asks the listener
 * to refresh. Row taps and star toggles go to OnItemClickListener, which must be set before any
 * click.
 */
package com.example.tjhd.multiple_projects.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.project.projectItem;
import com.example.tjhd.multiple_projects.dialog.end_dialog;
import com.example.tjhd.multiple_projects.startWork_Activity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class multiple_project_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows, held by reference from updataList; null until the first update, which
     * getItemCount treats as zero rows.
     */
    private ArrayList<projectItem> items;

    private Activity mActivity;

    private static final int TYPE_ITEM = 0;

    /**
     * Width in pixels of the full progress track, used to turn a percentage into a bar width; 0
     * means not yet measured.
     */
    private int screen_width = 0;

    /**
     * Holds the most recent end dialog; each completion flow replaces it with a new one.
     */
    private end_dialog mDialog;

    /**
     * Supplied by the caller, so the result of startWork_Activity goes back to whatever callback
     * was registered with it.
     */
    private ActivityResultLauncher<Intent> registerStartWorkResult;

    /**
     * Receives row, star and refresh events. The click handlers call it without a null check, so
     * setOnItemClickListener must run before the user can tap.
     */
    private OnItemClickListener mListener;

    /**
     * Loads the track width cached by an earlier bind, or 0 if none was saved, so later binds can
     * size bars at once.
     */
    public multiple_project_Adapter(Activity mActivity,ActivityResultLauncher<Intent> registerStartWorkResult) {
        this.mActivity = mActivity;
        this.registerStartWorkResult = registerStartWorkResult;
        SharedPreferences sp = mActivity.getSharedPreferences("screenWidth", Context.MODE_PRIVATE);
        screen_width = sp.getInt("width",0);
    }

    /**
     * A null list becomes an empty one, so getItemCount returns 0 and onBindViewHolder never
     * indexes null. The whole list is redrawn on every update.
     */
    public void updataList(ArrayList<projectItem> items) {
        if (items == null){
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView mTime;
        TextView mName;
        Button mButton_completion;
        View mSj_view,mJh_view,mViewProgress;
        TextView mJh_tv,mSj_tv;
        ImageView mImage_complete,progress_image_jh,progress_image_sj,mImageStars;

        public ItemViewHolder(View view) {
            super(view);
            mTime = (TextView) view.findViewById(R.id.adapter_multiple_project_time);
            mName = (TextView) view.findViewById(R.id.adapter_multiple_project_name);
            mButton_completion = (Button) view.findViewById(R.id.adapter_multiple_project_completion_button);
            mSj_view = view.findViewById(R.id.adapter_multiple_project_sj_progress_view);
            mJh_view = view.findViewById(R.id.adapter_multiple_project_jh_progress_view);
            mJh_tv = (TextView) view.findViewById(R.id.adapter_multiple_project_jh_progress_tv);
            mSj_tv = (TextView) view.findViewById(R.id.adapter_multiple_project_sj_progress_tv);
            mImage_complete = (ImageView) view.findViewById(R.id.adapter_multiple_project_complete_image);
            progress_image_jh = (ImageView) view.findViewById(R.id.adapter_multiple_project_jh_progress_image);
            progress_image_sj = (ImageView) view.findViewById(R.id.adapter_multiple_project_sj_progress_image);
            mImageStars = (ImageView) view.findViewById(R.id.adapter_multiple_project_stars);
            mViewProgress = view.findViewById(R.id.adapter_multiple_project_progress_view);
            mView = view.findViewById(R.id.adapter_multiple_project_view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_ITEM, so this branch always runs and the holder is
        // never returned as null.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            //自定义的布局
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_multiple_project, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    /**
     * Asks the server whether the Gantt task can start for this enterprise. Code "200" opens
     * startWork_Activity with the plan start, cycle, project id and eid as extras. Code "10101"
     * clears all saved preferences, finishes every tracked activity and opens LoginActivity. Any
     * other code shows the server's message as a toast.
     */
    private void CheckTaskStatus(String global_id,String gantt_plan_start,String gantt_plan_cycle,String eid){
        Map<String,String> map = new HashMap<>();
        map.put("eid",eid);
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_CheckGanttStatus("V3En.Construction.CheckGanttStatus",global_id,map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String bodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(bodyString);
                        if (code_result.equals("200")){
                            Intent intent = new Intent(mActivity, startWork_Activity.class);
                            intent.putExtra("gantt_plan_start", gantt_plan_start);
                            intent.putExtra("gantt_plan_cycle", gantt_plan_cycle);
                            intent.putExtra("global_id", global_id);
                            intent.putExtra("eid", eid);
                            registerStartWorkResult.launch(intent);
                        } else if (code_result.equals("10101")){
                            Utils_Sp.DeleteAll(mActivity);
                            ActivityCollectorTJ.finishAll(mActivity);
                            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            Util.showToast(mActivity, Utils_Json.getCode_msg(bodyString));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * First step of completion: posts ProStatus with status "2" and check=true. Only a "200" reply
     * moves on to the end dialog, where the real end date is chosen. "10101" and other codes are
     * handled as in CheckTaskStatus.
     */
    private void check_completion(String global_id,String real_start,String eid){
        Map<String,String> map = new HashMap<>();
        map.put("check","true");
        map.put("eid",eid);
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus",global_id,"2",map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String bodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(bodyString);
                        if (code_result.equals("200")){
                            showEndDialog(global_id,real_start,eid);
                        } else if (code_result.equals("10101")){
                            Utils_Sp.DeleteAll(mActivity);
                            ActivityCollectorTJ.finishAll(mActivity);
                            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                        } else {
                            Util.showToast(mActivity, Utils_Json.getCode_msg(bodyString));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * The dialog is built with the real start date and cannot be dismissed by the back key or by
     * tapping outside. The only way forward is its dismiss callback, which supplies real_end.
     */
    private void showEndDialog(String global_id,String real_start,String eid){
        mDialog = new end_dialog(mActivity,real_start);
        //此处是点击屏幕不关闭和返回键不关闭
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Sizes the dialog window after show(), at a 0.8 ratio passed to Util.setDialogWindow.
        Util.setDialogWindow(mActivity, mDialog, 0.8);

        mDialog.setOndismissClickListener(new end_dialog.OndismissClickListener() {
            @Override
            public void ondismissClick(String real_end) {
                // Second step of completion: the same ProStatus call as check_completion, but with
                // real_end and without check. On "200" the listener's onRefreshClick reloads the
                // list.
                Map<String,String> map = new HashMap<>();
                map.put("real_end",real_end);
                map.put("eid",eid);
                ApiManager.getInstance().create(ApiService.class)
                        .postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus",global_id,"2",map)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                String bodyString = responseCode.getBodyString(response);
                                String code_result = Utils_Json.getCode_result(bodyString);
                                if (code_result.equals("200")){
                                    mListener.onRefreshClick();
                                } else if (code_result.equals("10101")){
                                    Utils_Sp.DeleteAll(mActivity);
                                    ActivityCollectorTJ.finishAll(mActivity);
                                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                                } else {
                                    Util.showToast(mActivity, Utils_Json.getCode_msg(bodyString));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            //如果是最后一条数据，显示一条横线
            holder1.mView.setVisibility(position == items.size()-1 ? View.VISIBLE : View.GONE);

            // Every text field is read with Utils_Json.getStrVal, so the checks below compare
            // against both "" and the literal "null".
            projectItem mItem = items.get(position);
            JSONObject jsonObject = mItem.getJsonObject();
            String project_name = Utils_Json.getStrVal(jsonObject, "project_name");
            String plan_start = Utils_Json.getStrVal(jsonObject, "plan_start");
            String plan_end = Utils_Json.getStrVal(jsonObject, "plan_end");
            String plan_cycle = Utils_Json.getStrVal(jsonObject, "plan_cycle");

            String plan_progress = Utils_Json.getStrVal(jsonObject, "plan_progress");
            // An empty or null progress is replaced with "0" so Integer.parseInt in both width branches
            // gets a number.
            if (plan_progress.equals("") || plan_progress.equals("null")){
                plan_progress = "0";
            }
            final String finalPlan_progress = plan_progress;
            // Same defaulting as plan_progress. The final copies exist so the posted lambda can
            // use these values.
            String real_progress = Utils_Json.getStrVal(jsonObject, "real_progress");
            if (real_progress.equals("") || real_progress.equals("null")){
                real_progress = "0";
            }
            final String finalReal_progress = real_progress;

            String stage = Utils_Json.getStrVal(jsonObject, "stage");
            final String global_id = Utils_Json.getStrVal(jsonObject, "global_id");
            final String enterprise_id = Utils_Json.getStrVal(jsonObject, "enterprise_id");
            final String enterprise_eid = Utils_Json.getStrVal(jsonObject, "enterprise_eid");
            final String real_start = Utils_Json.getStrVal(jsonObject, "real_start");

            final String gantt_plan_start = Utils_Json.getStrVal(jsonObject, "gantt_plan_start");
            final String gantt_plan_cycle = Utils_Json.getStrVal(jsonObject, "gantt_plan_cycle");

            // auth comes from the role with id "85" and controls the start/completion button.
            // auth1 comes from id "105" and controls the star. If an id repeats, the last entry
            // wins.
            String auth = "";
            String auth1 = "";
            try {
                JSONArray role = jsonObject.getJSONArray("role");
                for (int i = 0; i < role.length(); i++) {
                    String isEnabled = role.getJSONObject(i).getString("id");
                    if (isEnabled.equals("85")){
                        auth = role.getJSONObject(i).getString("auth");
                    } else if (isEnabled.equals("105")){
                        auth1 = role.getJSONObject(i).getString("auth");
                    }
                }
            } catch (JSONException e) {
            }

            holder1.mName.setText(project_name);

            if (auth1.equals("RW")){
                holder1.mImageStars.setVisibility(View.VISIBLE);
                holder1.mImageStars.setImageResource(mItem.getConcern().equals("1") ? R.drawable.adapter_favor_project_item_stars_true : R.drawable.adapter_favor_project_item_stars_false);
            } else {
                holder1.mImageStars.setVisibility(View.GONE);
            }

            // The date line is shown only when plan_start is set. plan_end and plan_cycle are
            // formatted without their own checks.
            if (!plan_start.equals("null") && !plan_start.equals("")){
                holder1.mTime.setText(Util.nYr_HH(plan_start, "月日") + "至" +Util.nYr_HH(plan_end, "月日") + "共" + plan_cycle + "天");
            } else {
                holder1.mTime.setText("");
            }

            // With no cached width, the bars wait until mViewProgress has been laid out. The
            // posted runnable reads its width, caches it with commit() for later binds and the
            // next constructor, and then sizes both bars. A P3 stage fills the actual bar to 100.
            if (screen_width == 0){
                holder1.mViewProgress.post(() -> {
                    screen_width = holder1.mViewProgress.getWidth();
                    SharedPreferences sp = mActivity.getSharedPreferences("screenWidth", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("width", screen_width);
                    editor.commit();
                    setViewLayoutParams(holder1.mSj_view, stage.equals("P3") ? 100 : Integer.parseInt(finalReal_progress), Util.dip2px(mActivity,10), screen_width);
                    holder1.mSj_tv.setText("实际" + finalReal_progress + "%");

                    setViewLayoutParams(holder1.mJh_view, Integer.parseInt(finalPlan_progress), Util.dip2px(mActivity,10),  screen_width);
                    holder1.mJh_tv.setText("计划" + finalPlan_progress + "%");
                });
            } else {
                // With a cached width the bars are sized at once. The P3 fill for this case is
                // applied just below.
                setViewLayoutParams(holder1.mSj_view, Integer.parseInt(real_progress), Util.dip2px(mActivity,10), screen_width);
                holder1.mSj_tv.setText("实际" + real_progress + "%");

                setViewLayoutParams(holder1.mJh_view, Integer.parseInt(plan_progress), Util.dip2px(mActivity,10),  screen_width);
                holder1.mJh_tv.setText("计划" + plan_progress + "%");
            }

            // Runs right after the branch above. When the width is still 0, setViewLayoutParams
            // gives a 1-pixel bar here, and the posted runnable later sets the P3 bar to full
            // width.
            if (stage.equals("P3")){
                setViewLayoutParams(holder1.mSj_view, 100, Util.dip2px(mActivity,10), screen_width);
            }

            // P3 rows show the completion image and hide the progress markers and percentage
            // labels. INVISIBLE keeps the markers' space in the layout, while GONE removes the
            // labels.
            holder1.mImage_complete.setVisibility(stage.equals("P3") ? View.VISIBLE : View.GONE);

            holder1.progress_image_jh.setVisibility(stage.equals("P3") ? View.INVISIBLE : View.VISIBLE);
            holder1.progress_image_sj.setVisibility(stage.equals("P3") ? View.INVISIBLE : View.VISIBLE);

            holder1.mJh_tv.setVisibility(stage.equals("P3") ? View.GONE : View.VISIBLE);
            holder1.mSj_tv.setVisibility(stage.equals("P3") ? View.GONE : View.VISIBLE);

            // Example: stage "M2" with auth "RW" shows 开工, stage "P1" with "RW" shows 竣工, and any
            // other stage or auth hides the button.
            if ((stage.equals("M2") || stage.equals("P1")) && auth.equals("RW")) {
                holder1.mButton_completion.setVisibility(View.VISIBLE);
                if (stage.equals("M2")) {
                    holder1.mButton_completion.setText("开工");
                } else if (stage.equals("P1")) {
                    holder1.mButton_completion.setText("竣工");
                }
            } else {
                holder1.mButton_completion.setVisibility(View.GONE);
            }

            holder1.mButton_completion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is chosen from the button's current text: 竣工 runs the completion
                    // check, and anything else runs the start check. The enterprise_eid goes to
                    // the server as eid.
                    if (holder1.mButton_completion.getText().toString().trim().equals("竣工")){
                        check_completion(global_id,real_start,enterprise_eid);
                    } else {
                        CheckTaskStatus(global_id,gantt_plan_start,gantt_plan_cycle,enterprise_eid);
                    }
                }
            });

            // Passes the position captured at bind time, together with the row's enterprise ids
            // and global_id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position, enterprise_id, enterprise_eid, global_id);
                }
            });

            holder1.mImageStars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle runs only when Util.isFastClick() returns true.
                    if (Util.isFastClick()) {
                        String concern;
                        // "1" becomes "0", and any other value, including "0", becomes "1". The
                        // icon and the model change before the listener is told, so a rebind shows
                        // the new state.
                        if (mItem.getConcern().equals("1")) {
                            concern = "0";
                        } else {
                            concern = "1";
                        }
                        holder1.mImageStars.setImageResource(concern.equals("1") ? R.drawable.adapter_favor_project_item_stars_true : R.drawable.adapter_favor_project_item_stars_false);
                        mItem.setConcern(concern);
                        mListener.onFavorClick(global_id, concern);
                    }
                }
            });

        }

    }

    /**
     * Sets a bar's width to signal percent of screen_width and its height to line_height. Example:
     * signal 50 and width 800 give 0.5 × 800 = 400. intValue drops any fraction.
     */
    public static void setViewLayoutParams(View jingdu_view, int signal, int line_height, int screen_width) {
        BigDecimal bigDecimal = new BigDecimal(screen_width);
        Float proportion = Float.valueOf(signal) / 100;
        BigDecimal decimal = new BigDecimal(proportion.floatValue());
        int line_weight = decimal.multiply(bigDecimal).intValue();
        // A result of 0, from 0% or an unmeasured width, becomes 1 pixel, so the bar never
        // collapses to a zero width.
        if (line_weight == 0) {
            line_weight = 1;
        }
        ViewGroup.LayoutParams params = jingdu_view.getLayoutParams();
        // Layout params are reapplied only when the size changes, which avoids an extra layout
        // request on rebinds with the same values.
        if (params.height != line_height || params.width != line_weight) {
            params.width = line_weight;
            params.height = line_height;
            jingdu_view.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        //返回数据的总个数
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Callbacks from the adapter to its host: row taps, star toggles with the new concern value,
     * and a refresh after a successful completion post.
     */
    public interface OnItemClickListener {
        void onItemClick(int position,String enterprise_id,String enterprise_eid,String global_id);

        void onFavorClick(String global_id,String concern);

        void onRefreshClick();
    }

    //自定义接口，用于回调点击事件
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener, and all later clicks and server callbacks use this one.
        this.mListener = listener;
    }
}
