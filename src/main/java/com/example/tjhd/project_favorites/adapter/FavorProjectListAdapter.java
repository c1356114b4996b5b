/*
 * Binds a RecyclerView of favourited projects in which each item is a JSON string, parsed on every
 * bind into name, dates, progress, stage and the auth of role "85". Each row draws two progress
 * bars scaled against a width stored in SharedPreferences, and its star icon reports the row's
 * global_id to the listener. The action button is shown only for stages M2 and P1 with auth "RW".
 * Its label picks the flow: "完工" checks status, opens end_dialog, posts the chosen end time and
 * then asks the listener to refresh, while the other label checks the Gantt status and opens
 * startWork_Activity. setOnItemClickListener must be called before any star click or refresh
 * reaches mListener.
 */
package com.example.tjhd.project_favorites.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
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

/**
 * 收藏项目列表
 */

public class FavorProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type; getItemViewType always returns it, so onCreateViewHolder always takes
     * its inflating branch.
     */
    private static final int TYPE_TITLE = 0;
    private ArrayList<String> items;
    private Context mContext;

    private Activity mActivity;
    /**
     * Width the progress bars scale against, read once in the constructor; if it was never stored
     * it is 0, and setViewLayoutParams then gives every bar a width of 1.
     */
    private int screen_width;
    private OnItemClickListener mListener;
    /**
     * Holds the most recent end_dialog; each showEndDialog call replaces it.
     */
    private end_dialog mDialog;


    public FavorProjectListAdapter(Context context, Activity mActivity) {
        this.mContext = context;
        this.mActivity = mActivity;
        SharedPreferences sharedPreferences = context.getSharedPreferences("screenWidth",
                Context.MODE_PRIVATE);
        screen_width = sharedPreferences.getInt("width", 0);
    }

    /**
     * A null list becomes an empty one so getItemCount and onBindViewHolder can use items
     * directly; the caller's list object is kept as is, not copied.
     */
    public void updataList(ArrayList<String> lists) {
        items = lists == null ? new ArrayList<String>() : lists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TITLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_multiple_project,
                    parent, false);
            return new ItemViewHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            // Only the last row shows mView; every other row hides it, which also resets recycled
            // holders.
            if (position == items.size() - 1) {
                ((ItemViewHolder) holder).mView.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).mView.setVisibility(View.GONE);
            }

            // These defaults survive any JSON failure below; the two progress values default to
            // "0" so Integer.parseInt later always has a number to read.
            JSONObject object = null;
            String project_name = "";//
            String plan_start = "";
            String plan_end = "";
            String plan_cycle = "";
            String real_process = "0";
            String plan_process = "0";
            String stage = "";//
            String global_id = "";//
            String real_start = "";//
            String auth = "";
            String gantt_plan_start = "";
            String gantt_plan_cycle = "";

            // One try covers the required keys, so the first missing key stops parsing there:
            // fields read before it keep their values and later ones keep their defaults. For
            // example, a missing "stage" leaves stage, real_start and auth empty, which hides the
            // button.
            try {
                object = new JSONObject(items.get(position));
                project_name = object.getString("project_name");//
                plan_start = object.getString("plan_start");
                plan_end = object.getString("plan_end");
                plan_cycle = object.getString("plan_cycle");
                // isNull is true for both a JSON null and an absent key, so either case shows as
                // 0%.
                plan_process = object.isNull("plan_progress") ? "0" : object.getString("plan_progress");
                real_process = object.isNull("real_progress") ? "0" : object.getString("real_progress");//
                object.getString("todo");
                global_id = object.getString("global_id");
                stage = object.getString("stage");
                real_start = object.getString("real_start");
                // The inner try makes the Gantt fields optional: if one is missing they stay empty
                // and the role lookup still runs.
                try {
                    gantt_plan_start = object.getString("gantt_plan_start");
                    gantt_plan_cycle = object.getString("gantt_plan_cycle");
                } catch (JSONException e) {
                    //甘特图数据缺失时保持默认值
                }
                // auth comes from the first role whose id is "85"; with no such role it stays ""
                // and the button is hidden.
                JSONArray array = object.getJSONArray("role");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object_role = array.getJSONObject(i);
                    if (object_role.getString("id").equals("85")) {
                        auth = array.getJSONObject(i).getString("auth");
                        break;
                    }
                }
            } catch (JSONException e) {
                //缺失的字段保持默认值
            }
            // getString turns a JSON null into the text "null", so both that and an unparsed value
            // clear the date range.
            if (plan_start.equals("null") || plan_start.equals("")) {
                ((ItemViewHolder) holder).mTime.setText("");
            } else {
                ((ItemViewHolder) holder).mTime
                        .setText(Util.nYr_HH(plan_start, "月日") + "至" + Util.nYr_HH(plan_end
                                , "月日") + "共" + plan_cycle + "天");
            }
            ((ItemViewHolder) holder).mName.setText(project_name);
            //每个项目的状态不一样，显示的按钮也不一样
            if (stage.equals("M2")) {//开工
                ((ItemViewHolder) holder).mButton_completion.setText("开工");
            } else if (stage.equals("P1")) {//完工
                ((ItemViewHolder) holder).mButton_completion.setText("完工");
            }
            // Progress strings must be whole numbers for Integer.parseInt; bars are 10dp high.
            // Example: real_progress "40" on a stored width of 1080 gives a bar 432 wide.
            setViewLayoutParams(((ItemViewHolder) holder).mSj_view, Integer.parseInt(real_process),
                    Util.dip2px(mContext, 10), screen_width);
            ((ItemViewHolder) holder).mSj_tv.setText("实际" + real_process + "%");
            setViewLayoutParams(((ItemViewHolder) holder).mJh_view, Integer.parseInt(plan_process),
                    Util.dip2px(mContext, 10), screen_width);
            ((ItemViewHolder) holder).mJh_tv.setText("计划" + plan_process + "%");
            //当前项目已经完工
            if (stage.equals("P3")) {
                // A finished project (P3) forces the actual bar to full width whatever
                // real_progress said, and hides both percentage labels and progress images.
                setViewLayoutParams(((ItemViewHolder) holder).mSj_view, 100,
                        Util.dip2px(mContext, 10), screen_width);
                ((ItemViewHolder) holder).mImage_complete.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).progress_image_jh.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).progress_image_sj.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).mJh_tv.setVisibility(View.GONE);
                ((ItemViewHolder) holder).mSj_tv.setVisibility(View.GONE);

            } else {
                ((ItemViewHolder) holder).mImage_complete.setVisibility(View.GONE);
                ((ItemViewHolder) holder).progress_image_jh.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).progress_image_sj.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mJh_tv.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mSj_tv.setVisibility(View.VISIBLE);
            }
            // Final copies let the anonymous click listeners capture this row's values at bind
            // time.
            final String finalGlobalId = global_id;
            ((ItemViewHolder) holder).mImageStars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is not checked here, so a listener must be set before the user can
                    // tap a star.
                    mListener.onItemClick(finalGlobalId);
                }
            });
            //是否操作权限 只要是只读，就没有执行操作权限，直接隐藏按钮
            if ((stage.equals("M2") || stage.equals("P1"))
                    && auth.equals("RW")) {
                ((ItemViewHolder) holder).mButton_completion.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).mButton_completion.setVisibility(View.GONE);
            }
            final String finalReal_start = real_start;
            final String finalPlan_start = plan_start;
            final String finalPlan_cycle = plan_cycle;
            final String finalGantt_plan_start = gantt_plan_start;
            final String finalGantt_plan_cycle = gantt_plan_cycle;
            ((ItemViewHolder) holder).mButton_completion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flow is chosen from the button text set above: stage P1 shows "完工" and
                    // goes to the completion check, and any other visible label, which is "开工" for
                    // M2, goes to the Gantt check.
                    String times = ((ItemViewHolder) holder).mButton_completion.getText().toString().trim();
                    if (times.equals("完工")) {
                        check_completion(times, position, finalGlobalId, finalReal_start, finalPlan_start, finalPlan_cycle);
                    } else {
                        CheckTaskStatus(finalGlobalId, finalGantt_plan_start, finalGantt_plan_cycle);
                    }

                }
            });
        }
    }

    //进行开工操作
    private void CheckTaskStatus(final String global_id, final String gantt_plan_start, final String gantt_plan_cycle) {
        // Asks the server whether the project's Gantt data allows starting work; only code "200"
        // moves on.
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_Construction_CheckGanttStatus("V3En.Construction.CheckGanttStatus",
                global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    //开工
                    Intent intent10 = new Intent(mActivity, startWork_Activity.class);
                    intent10.putExtra("gantt_plan_start", gantt_plan_start);
                    intent10.putExtra("gantt_plan_cycle", gantt_plan_cycle);
                    intent10.putExtra("global_id", global_id);
                    // The result returns to mActivity with request code 1; the Gantt dates and
                    // global_id passed as extras come from this row's bind.
                    mActivity.startActivityForResult(intent10, 1);
                } else if (code.equals("10101")) {//token 过期
                    Utils_Sp.DeleteAll(mContext);
                    ActivityCollectorTJ.finishAll(mContext);
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    String message = Utils_Json.getCode_msg(body);
                    Util.showToast(mContext, message);
                }
            }

            // A network failure ends silently, with no toast and no change to the row.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    //完工检查
    private void check_completion(final String times, final int position, String global_id, final String real_start, final String plan_start, final String plan_cycle) {
        // The "check" flag goes with the same method name, global_id and "2" that showEndDialog
        // later sends with "real_end" instead, so this call runs first and gates the dialog.
        Map<String, String> map = new HashMap<String, String>();
        map.put("check", "true");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus"
                , global_id, "2", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                // Only success opens the end-date dialog; real_start is passed on to end_dialog.
                if (code.equals("200")) {
                    //对话框选择实际完工时间
                    showEndDialog(global_id, real_start);
                } else if (code.equals("10101")) {//token 过期
                    Utils_Sp.DeleteAll(mContext);
                    ActivityCollectorTJ.finishAll(mContext);
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    String message = Utils_Json.getCode_msg(body);
                    Util.showToast(mContext, message);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }


    /**
     * 设置宽度
     *
     * @param view       需要设置的View
     * @param width      需要设置的百分比宽度值，根据父布局来计算
     * @param height     需要设置的高度
     * @param screeniwth 父布局的宽度
     */
    public static void setViewLayoutParams(View view, int width,
                                           int height, int screeniwth) {
        // The percentage is divided in float and then multiplied in BigDecimal, and intValue
        // truncates toward zero. Example: width 7 becomes roughly 0.0700000003f, times 1080 is
        // about 75.6, so the bar is 75 wide.
        BigDecimal mScreeniwth = new BigDecimal(screeniwth);
        Float b = Float.valueOf(width) / 100;
        BigDecimal mWidth = new BigDecimal(b);
        int i = mWidth.multiply(mScreeniwth).intValue();
        // A zero result is raised to 1, so a bar is never given width 0 even at 0% or with a
        // stored width of 0.
        if (i == 0) {
            i = 1;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // setLayoutParams runs only when the height or width changes, which avoids a new layout
        // request on rebinds with the same values.
        if (lp.height != height || lp.width != i) {
            lp.width = i;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * onItemClick gets a row's global_id when its star is tapped; onItemRefresh is called after an
     * end time is posted with code "200".
     */
    public interface OnItemClickListener {
        void onItemClick(String id);

        void onItemRefresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Reports 0 until updataList has run at least once.
        return items == null ? 0 : items.size();
    }

    /**
     * The star drawable is set once per holder at creation and bind never changes it, so every row
     * shows the same star.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTime, mName, mJh_tv, mSj_tv;
        Button mButton_completion;
        View mViewProgress, mSj_view, mJh_view;
        ImageView mImageStars, mImage_complete, progress_image_jh, progress_image_sj;
        View mView;

        public ItemViewHolder(View view) {
            super(view);
            mTime = (TextView) view.findViewById(R.id.adapter_multiple_project_time);
            mName = (TextView) view.findViewById(R.id.adapter_multiple_project_name);
            mButton_completion = (Button) view.findViewById(R.id.adapter_multiple_project_completion_button);
            mSj_view = (View) view.findViewById(R.id.adapter_multiple_project_sj_progress_view);
            mJh_view = (View) view.findViewById(R.id.adapter_multiple_project_jh_progress_view);
            mJh_tv = (TextView) view.findViewById(R.id.adapter_multiple_project_jh_progress_tv);
            mSj_tv = (TextView) view.findViewById(R.id.adapter_multiple_project_sj_progress_tv);
            mImage_complete = (ImageView) view.findViewById(R.id.adapter_multiple_project_complete_image);
            progress_image_jh = (ImageView) view.findViewById(R.id.adapter_multiple_project_jh_progress_image);
            progress_image_sj = (ImageView) view.findViewById(R.id.adapter_multiple_project_sj_progress_image);
            mImageStars = (ImageView) view.findViewById(R.id.adapter_multiple_project_stars);
            mImageStars.setImageResource(R.drawable.adapter_favor_project_item_stars_true);
            mViewProgress = (View) view.findViewById(R.id.adapter_multiple_project_progress_view);
            mView = (View) view.findViewById(R.id.adapter_multiple_project_view);

        }
    }


    /**
     * The dialog cannot be dismissed by back or by an outside touch; setDialogWindow is applied
     * with 0.8 after show(). Only the dialog's own dismiss callback continues the flow, and it
     * hands over the chosen end time.
     */
    private void showEndDialog(final String global_id, final String real_start) {
        mDialog = new end_dialog(mContext, real_start);
        mDialog.setCancelable(false);//不可取消
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Util.setDialogWindow(mActivity, mDialog, 0.8);
        mDialog.setOndismissClickListener(new end_dialog.OndismissClickListener() {
            @Override
            public void ondismissClick(String end_time) {
                // The end time is sent as "real_end" with the same method name, global_id and "2"
                // as the earlier check, so the two requests differ only in this map.
                Map<String, String> map = new HashMap<String, String>();
                map.put("real_end", end_time);
                ApiService apiService = ApiManager.getInstance().create(ApiService.class);
                Call<ResponseBody> call = apiService.postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus"
                        , global_id, "2", map);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            // On success the adapter does not change its own rows; the listener
                            // must reload the list and pass it back through updataList.
                            mListener.onItemRefresh();
                        } else if (code.equals("10101")) {//token 过期
                            Utils_Sp.DeleteAll(mContext);
                            ActivityCollectorTJ.finishAll(mContext);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            String message = Utils_Json.getCode_msg(body);
                            Util.showToast(mContext, message);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });

            }
        });
    }


}
