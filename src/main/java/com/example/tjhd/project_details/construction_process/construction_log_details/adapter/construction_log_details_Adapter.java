/*
 * Renders a construction log's detail page as a RecyclerView of mixed rows, each built from one
 * details_constructor record. getItemViewType returns the record's getType() code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder picks a branch
 * by holder class. Each branch parses the record's JSON string into text, colours and visibility,
 * and keeps its defaults when parsing fails. updataList must run before the RecyclerView asks for
 * rows, because mData stays null until then. Labour-block clicks go to the listener from
 * setOnItemTypeClickListener, and the "示例图" link opens ImagePagerActivity.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.details_constructor;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//施工日志详情
public class construction_log_details_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; the RecyclerView position indexes this list directly, and each
     * element's getType() must equal one of the type constants below.
     */
    private ArrayList<details_constructor> mData;
    private LayoutInflater inflater;

    /**
     * View-type codes that details_constructor.getType() must return; a Default_TYPE row gets a
     * placeholder layout and has no branch in onBindViewHolder, so it shows the layout as
     * inflated.
     */
    private static final int Default_TYPE = 100;//完全没有
    private static final int TYPE_title = 1;//标题
    private static final int TYPE_sggk = 2;//施工概况
    private static final int TYPE_jdxq = 3;//进度详情
    private static final int TYPE_ryxq = 4;//人员详情
    private static final int TYPE_gzgk = 5;//概况工况
    private static final int TYPE_tgxj_title = 6;//停工休假的标题
    private static final int TYPE_RZXX = 7;//日志详情
    private static final int TYPE_YSX = 8;//隐蔽检查
    /**
     * Used for resource colours, for starting the image pager and, through an (Activity) cast, for
     * the file grids, so it must be an Activity or binding a row with files throws
     * ClassCastException.
     */
    private Context context;
    /**
     * Set only by the two-argument updataList. The progress-detail branch calls equals on it for
     * rows whose tag is not "false", so it must be non-null by then; any non-empty value switches
     * the label to the stop-work wording.
     */
    private String shutdate_status;

    public construction_log_details_Adapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself, so later edits to that list appear only after another
     * notify call; a null list becomes empty, which gives a row count of 0; notifyDataSetChanged
     * then rebinds every row.
     */
    public void updataList(ArrayList<details_constructor> arrayList,String shutdate_status) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        this.shutdate_status = shutdate_status;
        this.mData = arrayList;
        notifyDataSetChanged();
    }
    /**
     * Same as the two-argument form but keeps whatever shutdate_status was set before, which is
     * null if it was never set.
     */
    public void updataList(ArrayList<details_constructor> arrayList) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        this.mData = arrayList;
        notifyDataSetChanged();
    }


    /**
     * Maps each type code to its layout and holder; inflating with attachToRoot false leaves
     * attaching to the RecyclerView. A code outside the nine constants reaches the last branch and
     * gets null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_title) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_look_title_name, parent, false);
            RecyclerView.ViewHolder holder = new TYPE_title_ViewHolder(view);
            return holder;
        } else if (viewType == TYPE_sggk) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_sggk, parent, false);
            RecyclerView.ViewHolder holder = new TYPE_sggk_ViewHolder(view);
            return holder;
        } else if (viewType == TYPE_jdxq) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_sjjd, parent, false);
            RecyclerView.ViewHolder holder = new TYPE_jdxq_ViewHolder(view);
            return holder;
        } else if (viewType == TYPE_YSX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_sjjd_ysx, parent, false);
            RecyclerView.ViewHolder holder = new YSX_ViewHolder(view);
            return holder;
        } else if (viewType == TYPE_ryxq) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_item_name, parent, false);
            RecyclerView.ViewHolder holder = new TYPE_ryxq_ViewHolder(view);
            return holder;
        } else if (viewType == TYPE_gzgk) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_gzgk, parent, false);
            RecyclerView.ViewHolder holder = new TYPE_gzgk_ViewHolder(view);
            return holder;
        } else if (viewType == Default_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quality_records_look_adapter_item_default, parent, false);
            RecyclerView.ViewHolder holder = new DefaultHolder(view);
            return holder;
        } else if (viewType == TYPE_tgxj_title) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_details_tgxj_title, parent, false);
            RecyclerView.ViewHolder holder = new TYPE_tgxj_title_ViewHolder(view);
            return holder;
        } else if (viewType == TYPE_RZXX) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_construction_log_details_rzxx, parent, false);
            RecyclerView.ViewHolder holder = new VH_RZXX(view);
            return holder;
        } else {
            return null;
        }
    }

    /**
     * Dispatches on the holder class, not the view type. Holders are recycled, so the branches set
     * visibility both ways wherever they toggle it; otherwise a row would keep the state of the
     * record it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Filled only by the staff-detail branch; every other branch ignores it.
        String name = "";
        details_constructor details = mData.get(position);

        if (holder instanceof TYPE_title_ViewHolder) {
            ((TYPE_title_ViewHolder) holder).mtv_name.setText(details.getJson());

        } else if (holder instanceof TYPE_sggk_ViewHolder) {

            // Overview figures. They default to "0" so an unparsable record still shows "0 %" and
            // "0 人". Keys are read in order, so one missing key keeps the values read before it
            // and leaves later ones at "0".
            String json = details.getJson();
            JSONObject jsonObject;
            String plan_progress = "0";
            String real_progress = "0";
            String plan_worker = "0";
            String real_worker = "0";
            String surplus = "0";//剩余工期
            try {
                jsonObject = new JSONObject(json);
                plan_progress = jsonObject.getString("plan_progress");
                real_progress = jsonObject.getString("real_progress");
                plan_worker = jsonObject.getString("plan_worker");
                real_worker = jsonObject.getString("real_worker");
                surplus = jsonObject.getString("surplus");
            } catch (JSONException e) {

            }
            ((TYPE_sggk_ViewHolder) holder).mTv_jhwc.setText(plan_progress + " %");
            ((TYPE_sggk_ViewHolder) holder).mTv_sjwc.setText(real_progress + " %");
            ((TYPE_sggk_ViewHolder) holder).mTv_jhljrg.setText(Util.keepDecimal_one(plan_worker) + " 人");
            ((TYPE_sggk_ViewHolder) holder).mTv_sjljrg.setText(real_worker + " 人");

            // org.json returns a JSON null as the text "null"; that value and an empty string both
            // become 0, shown as "0天".
            if (surplus.equals("")||surplus.equals("null")){
                surplus = "0";
            }
            // For example "12" shows "12天" and "3.5" fails to parse and shows "3.5天".
            try {
                // Whole numbers are parsed; anything else is shown as received.
                int aInt = Integer.parseInt(surplus);
                ((TYPE_sggk_ViewHolder) holder).mTv_sygq.setText(aInt + "天");
            }catch (NumberFormatException e){
                ((TYPE_sggk_ViewHolder) holder).mTv_sygq.setText(surplus + "天");
            }
            try {
                // Planned minus actual progress. For example, 60 and 45 give 15, which shows "预警";
                // 40 and 50 give -10, which shows "提前10%". A non-integer such as "45.5" throws,
                // and the text is cleared with the default colour.
                int aint = Integer.parseInt(plan_progress) - Integer.parseInt(real_progress);
                ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setTextColor(Color.parseColor("#666666"));
                // The neutral colour was set just above, so a recycled holder loses the warning
                // colour unless this row also lags behind plan.
                if (aint > 0) {
                    ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setText("预警");
                    ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setTextColor(Color.parseColor("#ffa200"));
                } else if (aint < 0) {
                    ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setText("提前" + Math.abs(aint) + "%");
                } else if (aint == 0) {
                    ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setText("正常");
                }

            } catch (NumberFormatException e) {
                ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setText("");
                ((TYPE_sggk_ViewHolder) holder).mTv_sgjd.setTextColor(Color.parseColor("#666666"));
            }

            ((TYPE_sggk_ViewHolder) holder).mLinear_plan.setOnClickListener(new View.OnClickListener() {
                // Reports the position captured when the row was bound, with a fixed label;
                // mListener must be registered before the user can tap, or this throws
                // NullPointerException.
                @Override
                public void onClick(View v) {
                    mListener.onItemTypeClick(position, "计划累计人工");
                }
            });
            ((TYPE_sggk_ViewHolder) holder).mLinear_real.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemTypeClick(position, "实际累计人工");
                }
            });

        } else if (holder instanceof TYPE_jdxq_ViewHolder) {
            //进度详情
            String json = details.getJson();
            // Progress-detail fields default to empty text. A missing "file" key throws after name
            // and progress are read, which leaves file empty and hides the grid.
            JSONObject jsonObject;
            String pro_name = "";
            String plan_progress = "";
            String real_progress = "";
            String file = "";

            try {
                jsonObject = new JSONObject(json);
                pro_name = jsonObject.getString("name");
                plan_progress = jsonObject.getString("plan_progress");
                real_progress = jsonObject.getString("real_progress");
                file = jsonObject.getString("file");
            } catch (JSONException e) {

            }
            //名称（进度%）
            if (details.getTag().equals("false")) {
                ((TYPE_jdxq_ViewHolder) holder).mTv_name.setText(pro_name + "(应完成" + plan_progress + "%)");
            } else {
                // Label example: name "A", plan 80, real 50. Tag "false" gives "A(应完成80%)". Any
                // other tag with empty shutdate_status gives "A(已完成50%，应完成80%)"; with a non-empty
                // status it gives "A(已完成50%，应停工)". getTag() must not be null.
                String s = "";
                if (!shutdate_status.equals("")){
                    s = "，应停工)";
                }else {
                    s = "，应完成" + plan_progress + "%)";
                }
                ((TYPE_jdxq_ViewHolder) holder).mTv_name.setText(pro_name + "(已完成" + real_progress + "%"+ s);
            }

            // Parallel lists, with URL and name at the same index for the grid adapter. A missing
            // name is stored as empty so the lists stay aligned; a missing url throws, ends the
            // loop and keeps the entries already added.
            ArrayList<String> imgList = new ArrayList<>();
            ArrayList<String> namesList = new ArrayList<>();
            // The text "null" is how org.json returns a JSON null, so it is treated like an absent
            // attachment list.
            if (!file.equals("") && !file.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(file);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        imgList.add(object.getString("url"));
                        String name_img = "";
                        try {
                            name_img = object.getString("name");
                        } catch (JSONException e) {
                            name_img = "";
                        }
                        namesList.add(name_img);
                    }

                } catch (JSONException e) {
                }

            }

            // With no attachments the whole wrapper is hidden. Otherwise a new grid adapter is
            // built on every bind, and the transparent selector removes the press highlight on
            // grid cells.
            if (imgList.size() == 0) {
                ((TYPE_jdxq_ViewHolder) holder).gridview_wj_linear.setVisibility(View.GONE);
            } else {
                ((TYPE_jdxq_ViewHolder) holder).gridview_wj_linear.setVisibility(View.VISIBLE);
                ((TYPE_jdxq_ViewHolder) holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((TYPE_jdxq_ViewHolder) holder).gridview_wj.setAdapter(new Image_File_GridAdapter(context, imgList, namesList, (Activity) context));
            }
        } else if (holder instanceof TYPE_ryxq_ViewHolder) {
            // The tag is checked by substring, so one tag can hold both markers; for example
            // "top_bottom" shows the top divider, the header block and the bottom divider
            // together.
            String tag = details.getTag();
            if (tag.contains("top")) {
                ((TYPE_ryxq_ViewHolder) holder).mView_top.setVisibility(View.VISIBLE);
                ((TYPE_ryxq_ViewHolder) holder).mLinear.setVisibility(View.VISIBLE);
            } else {
                ((TYPE_ryxq_ViewHolder) holder).mView_top.setVisibility(View.GONE);
                ((TYPE_ryxq_ViewHolder) holder).mLinear.setVisibility(View.GONE);
            }
            if (tag.contains("bottom")) {
                ((TYPE_ryxq_ViewHolder) holder).mView_bottom.setVisibility(View.VISIBLE);
            } else {
                ((TYPE_ryxq_ViewHolder) holder).mView_bottom.setVisibility(View.GONE);
            }
            //人员详情
            String json = details.getJson();
            JSONObject object = null;
            String plan = "";
            String real = "";
            // On a parse failure name keeps the empty value from the start of the method and plan
            // and real stay empty.
            try {
                object = new JSONObject(json);
                name = object.getString("name");
                plan = object.getString("plan");
                real = object.getString("real");
            } catch (JSONException e) {
            }

            ((TYPE_ryxq_ViewHolder) holder).mTv_name.setText(name);
            // An empty plan is shown as empty text and is not passed to Util.keepDecimal_one; the
            // real count is shown exactly as received.
            if (plan.equals("")) {
                ((TYPE_ryxq_ViewHolder) holder).mTv_number_plan.setText("");
            } else {

                ((TYPE_ryxq_ViewHolder) holder).mTv_number_plan.setText(Util.keepDecimal_one(plan));
            }
            ((TYPE_ryxq_ViewHolder) holder).mTv_number.setText(real);
        } else if (holder instanceof TYPE_gzgk_ViewHolder) {
            //概况总况
            String json = details.getJson();
            // remark is read first and "null" becomes empty text so the view never shows the word
            // null.
            String remark = "";
            String gzgk_file = "";
            JSONObject object = null;
            try {
                object = new JSONObject(json);
                remark = object.getString("remark");
                if (remark.equals("null")){
                    remark = "";
                }
            } catch (JSONException e) {

            }
            // When the JSON parsed, this separate try lets the attachment list load even when the
            // "remark" key is missing.
            try {
                gzgk_file = object.getString("file");
            } catch (JSONException e) {

            }

            ((TYPE_gzgk_ViewHolder) holder).mTv_gzgk.setText(remark);

            //图片、文件
            ArrayList<String> gzgk_img_List = new ArrayList<>();
            ArrayList<String> gzgk_namesList = new ArrayList<>();
            // Same parallel-list build as the progress-detail rows: URL and name share an index,
            // and a missing name becomes empty text.
            if (!gzgk_file.equals("") && !gzgk_file.equals("null")) {
                try {
                    JSONArray jsonArray = new JSONArray(gzgk_file);
                    for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject object1 = jsonArray.getJSONObject(i2);
                        gzgk_img_List.add(object1.getString("url"));
                        String name_img = "";
                        try {
                            name_img = object1.getString("name");
                        } catch (JSONException e) {
                            name_img = "";
                        }
                        gzgk_namesList.add(name_img);
                    }
                } catch (JSONException e) {
                }

            }

            // The wrapper is hidden when no URL was collected, including after a failed array
            // parse.
            if (gzgk_img_List.size() == 0) {
                ((TYPE_gzgk_ViewHolder) holder).gridview_wj_linear.setVisibility(View.GONE);
            } else {
                ((TYPE_gzgk_ViewHolder) holder).gridview_wj_linear.setVisibility(View.VISIBLE);
                ((TYPE_gzgk_ViewHolder) holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((TYPE_gzgk_ViewHolder) holder).gridview_wj.setAdapter(new Image_File_GridAdapter(context, gzgk_img_List, gzgk_namesList, (Activity) context));
            }
        } else if (holder instanceof TYPE_tgxj_title_ViewHolder) {

            // Holiday and stop-work data for the banner. Empty status text means that block is
            // absent, and the two blocks share the person, phone and time variables.
            String json = details.getJson();
            JSONObject jsonObject = null;
            String status = "";
            String abnormal_reason = "";
            String holiday_status = "";
            String holdiay_info_name = "";
            String holdiay_info_phone = "";
            String holdiay_info_time = "";
            try {
                jsonObject = new JSONObject(json);
                // 休假信息缺失时仍继续读取停工信息
                try {
                    JSONObject holdiay_info = jsonObject.getJSONObject("holiday");
                    holiday_status = holdiay_info.getString("status");
                    holdiay_info_name = holdiay_info.getString("username");
                    holdiay_info_phone = holdiay_info.getString("phone");
                    holdiay_info_time = holdiay_info.getString("created_at");

                    // Drops the last three characters, so a time ending in "HH:mm:ss" shows as
                    // "HH:mm". The value needs at least three characters, or substring throws.
                    if (!holdiay_info_time.equals("")) {
                        String str = holdiay_info_time.substring(0, holdiay_info_time.length() - 3);
                        holdiay_info_time = str;
                    }
                } catch (JSONException e) {
                }

                // Read after the holiday block, so when both blocks exist the stop-work username,
                // phone and time overwrite the holiday ones. A missing "shutdate" key jumps to the
                // outer catch, leaves status empty and keeps the holiday values.
                JSONObject abnormal_info = jsonObject.getJSONObject("shutdate");
                status = abnormal_info.getString("status");
                abnormal_reason = abnormal_info.getString("reason");
                holdiay_info_name = abnormal_info.getString("username");
                holdiay_info_phone = abnormal_info.getString("phone");
                holdiay_info_time = abnormal_info.getString("created_at");

                if (!holdiay_info_time.equals("")) {
                    String str = holdiay_info_time.substring(0, holdiay_info_time.length() - 3);
                    holdiay_info_time = str;
                }

            } catch (JSONException e) {
            }
            // Holiday styling is applied first. When status is also non-empty, the stop-work block
            // below runs afterwards and overwrites the banner, so stop-work wins. A status other
            // than 0, 1 or 2 leaves the confirmation block as the previous bind left it.
            if (!holiday_status.equals("")) {
                //计划休假
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why.setBackgroundColor(Color.parseColor("#FFFFF8E5"));
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_image.setImageResource(R.drawable.activity_visible_set_image);
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_title.setText("今日计划休假");
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_title.setTextColor(Color.parseColor("#FFFF9600"));
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_tv.setVisibility(View.GONE);
                //0,待确认，1，已确认，2实际正常施工
                if (holiday_status.equals("0")) {
                    ((TYPE_tgxj_title_ViewHolder) holder).mLinear_qr.setVisibility(View.GONE);
                } else if (holiday_status.equals("1")||holiday_status.equals("2")) {
                    // Status 1 and status 2 share the confirmation block; only the status text
                    // differs.
                    if (holiday_status.equals("1")){
                        ((TYPE_tgxj_title_ViewHolder) holder).mTv_zt.setText("确认休假");
                    }else {
                        ((TYPE_tgxj_title_ViewHolder) holder).mTv_zt.setText("实际正常施工");
                    }
                    ((TYPE_tgxj_title_ViewHolder) holder).mLinear_qr.setVisibility(View.VISIBLE);

                    ((TYPE_tgxj_title_ViewHolder) holder).mTv_time.setText(holdiay_info_time);
                    ((TYPE_tgxj_title_ViewHolder) holder).mTv_name.setText(holdiay_info_name + "-" + holdiay_info_phone);
                }

            }
            // Unlike the holiday banner, this one shows the reason line, so it sets the reason
            // view visible again on a holder a holiday row may have hidden.
            if (!status.equals("")) {
                //停工原因
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why.setBackgroundColor(Color.parseColor("#FFFFE5E5"));
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_image.setImageResource(R.drawable.activity_registered_gth);
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_title.setText("今日计划停工");
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_title.setTextColor(Color.parseColor("#FFFF5050"));
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_tv.setVisibility(View.VISIBLE);
                ((TYPE_tgxj_title_ViewHolder) holder).mLinear_why_tv.setText("停工原因：" + abnormal_reason);
                //0,待确认，1，已确认，2，实际正常施工
                if (status.equals("0")) {
                    ((TYPE_tgxj_title_ViewHolder) holder).mLinear_qr.setVisibility(View.GONE);
                } else if (status.equals("1")||status.equals("2")) {
                    // Shows the person and time last read, which here come from the stop-work
                    // block.
                    if (status.equals("1")){
                        ((TYPE_tgxj_title_ViewHolder) holder).mTv_zt.setText("确认停工");
                    }else {
                        ((TYPE_tgxj_title_ViewHolder) holder).mTv_zt.setText("实际正常施工");
                    }
                    //具体信息
                    ((TYPE_tgxj_title_ViewHolder) holder).mLinear_qr.setVisibility(View.VISIBLE);
                    ((TYPE_tgxj_title_ViewHolder) holder).mTv_time.setText(holdiay_info_time);
                    ((TYPE_tgxj_title_ViewHolder) holder).mTv_name.setText(holdiay_info_name + "-" + holdiay_info_phone);
                }

            }

        } else if (holder instanceof VH_RZXX) {
            ((VH_RZXX) holder).mTv_prjName.setText(details.getProject_name());
            ((VH_RZXX) holder).mTv_city.setText(details.getProject_address());

            // An empty creation time hides both the creator and time rows. Only empty text is
            // checked here; the text "null" passes, and init_time then returns empty text, so the
            // rows show with a blank time. getCreate_time() must not return null.
            String create_time = details.getCreate_time();
            if (create_time.equals("")) {
                ((VH_RZXX) holder).mLinear_name.setVisibility(View.GONE);
                ((VH_RZXX) holder).mLinear_time.setVisibility(View.GONE);
            } else {
                ((VH_RZXX) holder).mLinear_name.setVisibility(View.VISIBLE);
                ((VH_RZXX) holder).mLinear_time.setVisibility(View.VISIBLE);
                ((VH_RZXX) holder).mTv_name.setText(details.getCreate_user());
                ((VH_RZXX) holder).mTv_time.setText(init_time(create_time));
            }

            // Same rule for the last-update person and time, each toggled as a row.
            String update_time = details.getUpdate_time();

            if (update_time.equals("")) {
                ((VH_RZXX) holder).mLinear_upName.setVisibility(View.GONE);
                ((VH_RZXX) holder).mLinear_upTime.setVisibility(View.GONE);
            } else {
                ((VH_RZXX) holder).mLinear_upName.setVisibility(View.VISIBLE);
                ((VH_RZXX) holder).mLinear_upTime.setVisibility(View.VISIBLE);
                ((VH_RZXX) holder).mTv_upName.setText(details.getUpdate_user());
                ((VH_RZXX) holder).mTv_upTime.setText(init_time(update_time));
            }

        } else if (holder instanceof YSX_ViewHolder) {
            //隐蔽检查
            String json = details.getJson();
            // If parsing fails, jsonObject stays null and that null is passed on to
            // Utils_Json.getStrVal below.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {

            }
            String name_ = Utils_Json.getStrVal(jsonObject, "name");
            String hint = Utils_Json.getStrVal(jsonObject, "hint");
            String standard_image = Utils_Json.getStrVal(jsonObject, "standard_image");
            String file = Utils_Json.getStrVal(jsonObject, "file");
            ArrayList<String> imgListDemo = new ArrayList<>();
            // Each example-image path is joined to a fixed base address. A parse failure leaves
            // the list empty or partly filled; the link is appended either way.
            try {
                JSONArray jsonArray = new JSONArray(standard_image);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_demo = jsonArray.getJSONObject(i);
                    imgListDemo.add("https://files.example/" + json_demo.getString("url"));
                }
            } catch (JSONException e) {
            }

            ((YSX_ViewHolder) holder).mTvHint.setText("提示：" + hint);
            // Name text followed by a clickable link that opens these example images.
            setNameText(((YSX_ViewHolder) holder).mTvName, name_, imgListDemo);

            ArrayList<String> imgList = new ArrayList<>();
            ArrayList<String> namesList = new ArrayList<>();
            // Attachments are read through Utils_Json for both URL and name, so a missing key does
            // not end the loop the way getString does in the other branches.
            if (!file.equals("") && !file.equals("null")) {
                try {
                    JSONArray jsonArray1 = new JSONArray(file);
                    for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                        imgList.add(Utils_Json.getStrVal(jsonArray1.getJSONObject(i1), "url"));
                        namesList.add(Utils_Json.getStrVal(jsonArray1.getJSONObject(i1), "name"));
                    }

                } catch (JSONException e) {
                }
            }

            // This layout has no wrapper, so the grid itself is hidden or shown.
            if (imgList.size() == 0) {
                ((YSX_ViewHolder) holder).gridview_wj.setVisibility(View.GONE);
            } else {
                ((YSX_ViewHolder) holder).gridview_wj.setVisibility(View.VISIBLE);
                ((YSX_ViewHolder) holder).gridview_wj.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ((YSX_ViewHolder) holder).gridview_wj.setAdapter(new Image_File_GridAdapter(context, imgList, namesList, (Activity) context));
            }
        }
    }

    /**
     * Writes the name plus three spaces, then appends a "示例图" span that opens the pager at the
     * first example image.
     */
    private void setNameText(TextView mTvName, String name_, ArrayList<String> imgListDemo) {
        mTvName.setText(name_ + "   ");
        SpannableString spannableString = new SpannableString("示例图");
        // The span covers the whole appended text; updateDrawState colours it from a resource and
        // removes the default link underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                imageBrower(0, imgListDemo);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.c409dfe));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvName.append(spannableString);
        // A ClickableSpan gets taps only when the TextView has LinkMovementMethod. The highlight
        // colour sets what is drawn behind the span while it is pressed.
        mTvName.setMovementMethod(LinkMovementMethod.getInstance());
        mTvName.setHighlightColor(context.getResources().getColor(R.color.main_bg_color));
    }

    /**
     * Opens ImagePagerActivity with the URL list under "image_urls" and the start index under
     * "image_index". It starts from the adapter's context, which the rest of the adapter already
     * requires to be an Activity.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Returns empty text for empty or "null" input and otherwise drops the last three characters,
     * so a value ending in "12:30:45" becomes one ending in "12:30". Input of one or two
     * characters makes substring throw.
     */
    public String init_time(String time) {
        String str3 = "";
        if (!time.equals("") && !time.equals("null")){
            String str = time.substring(0, time.length() - 3);
            str3 = str;
        }
        return str3;
    }

    /**
     * Log-info header holder. Each name and time TextView sits inside its own LinearLayout row,
     * and the rows are hidden or shown as units.
     */
    public class VH_RZXX extends RecyclerView.ViewHolder {
        TextView mTv_prjName;
        TextView mTv_city;
        TextView mTv_name;
        LinearLayout mLinear_name;
        TextView mTv_time;
        LinearLayout mLinear_time;

        TextView mTv_upName;//修改人
        LinearLayout mLinear_upName;
        TextView mTv_upTime;//修改时间
        LinearLayout mLinear_upTime;

        public VH_RZXX(View view) {
            super(view);
            mTv_prjName = view.findViewById(R.id.adapter_construction_log_details_rzxx_prjName);
            mTv_city = view.findViewById(R.id.adapter_construction_log_details_rzxx_city);

            mTv_name = view.findViewById(R.id.adapter_construction_log_details_rzxx_name);
            mLinear_name = view.findViewById(R.id.adapter_construction_log_details_rzxx_name_linear);

            mTv_time = view.findViewById(R.id.adapter_construction_log_details_rzxx_time);
            mLinear_time = view.findViewById(R.id.adapter_construction_log_details_rzxx_time_linear);

            mTv_upName = view.findViewById(R.id.adapter_construction_log_details_rzxx_upName);
            mLinear_upName = view.findViewById(R.id.adapter_construction_log_details_rzxx_upName_linear);

            mTv_upTime = view.findViewById(R.id.adapter_construction_log_details_rzxx_upTime);
            mLinear_upTime = view.findViewById(R.id.adapter_construction_log_details_rzxx_upTime_linear);
        }
    }

    /**
     * Banner holder. mLinear_why and its image, title and reason views form the holiday or
     * stop-work banner; mLinear_qr holds the confirmation status, time and person.
     */
    public class TYPE_tgxj_title_ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinear_why;
        ImageView mLinear_why_image;
        TextView mLinear_why_title;
        TextView mLinear_why_tv;
        LinearLayout mLinear_qr;
        TextView mTv_zt;
        TextView mTv_time;
        TextView mTv_name;

        public TYPE_tgxj_title_ViewHolder(View view) {
            super(view);
            mLinear_why = view.findViewById(R.id.adapter_progress_details_tgxj_title_why_linear);
            mLinear_why_image = view.findViewById(R.id.adapter_progress_details_tgxj_title_why_linear_image);
            mLinear_why_title = view.findViewById(R.id.adapter_progress_details_tgxj_title_why_linear_title);
            mLinear_why_tv = view.findViewById(R.id.adapter_progress_details_tgxj_title_why_linear_tv);

            mLinear_qr = view.findViewById(R.id.adapter_progress_details_tgxj_title_qr_linear);
            mTv_zt = view.findViewById(R.id.adapter_progress_details_tgxj_title_zt);
            mTv_time = view.findViewById(R.id.adapter_progress_details_tgxj_title_time);
            mTv_name = view.findViewById(R.id.adapter_progress_details_tgxj_title_name);

        }
    }

    /**
     * Staff-detail holder. The top divider and header block, and the bottom divider, are toggled
     * from the record's tag.
     */
    public class TYPE_ryxq_ViewHolder extends RecyclerView.ViewHolder {
        View mView_top;
        View mView_bottom;
        LinearLayout mLinear;
        TextView mTv_name;
        TextView mTv_number_plan;
        TextView mTv_number;

        public TYPE_ryxq_ViewHolder(View view) {
            super(view);
            mView_top = view.findViewById(R.id.adapter_progress_details_item_name_top);
            mView_bottom = view.findViewById(R.id.adapter_progress_details_item_name_bottom);
            mLinear = view.findViewById(R.id.adapter_progress_details_item_name_linear);
            mTv_name = view.findViewById(R.id.adapter_progress_details_item_name_name);
            mTv_number_plan = view.findViewById(R.id.adapter_progress_details_item_name_number_plan);
            mTv_number = view.findViewById(R.id.adapter_progress_details_item_name_number);
        }
    }

    /**
     * Overview-remark holder; the grid sits inside gridview_wj_linear, which is hidden when there
     * are no attachments.
     */
    public class TYPE_gzgk_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_gzgk;
        NoScrollGridView gridview_wj;
        LinearLayout gridview_wj_linear;

        public TYPE_gzgk_ViewHolder(View view) {
            super(view);
            mTv_gzgk = view.findViewById(R.id.adapter_construction_log_details_gzgk_gzgk);
            gridview_wj = view.findViewById(R.id.adapter_construction_log_details_gzgk_gridview_wj);
            gridview_wj_linear = view.findViewById(R.id.adapter_construction_log_details_gzgk_gridview_wj_linear);
        }

    }

    /**
     * Inspection-item holder: the name with its example link, the hint, and an attachment grid
     * that has no wrapper.
     */
    public class YSX_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvHint;
        TextView mTvName;
        NoScrollGridView gridview_wj;

        public YSX_ViewHolder(View view) {
            super(view);
            mTvName = view.findViewById(R.id.adapter_progress_details_sjjd_ysx_name);
            mTvHint = view.findViewById(R.id.adapter_progress_details_sjjd_ysx_hint);
            gridview_wj = view.findViewById(R.id.adapter_progress_details_sjjd_ysx_grid);
        }
    }

    /**
     * Progress-detail holder: the label, and an attachment grid inside a wrapper that is toggled
     * as a whole.
     */
    public class TYPE_jdxq_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_name;
        NoScrollGridView gridview_wj;
        LinearLayout gridview_wj_linear;

        public TYPE_jdxq_ViewHolder(View view) {
            super(view);
            mTv_name = view.findViewById(R.id.adapter_progress_details_sjjd_name);
            gridview_wj = view.findViewById(R.id.adapter_progress_details_sjjd_gridview_wj);
            gridview_wj_linear = view.findViewById(R.id.adapter_progress_details_sjjd_gridview_wj_linear);
        }
    }

    public class TYPE_sggk_ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_jhwc;//计划完成
        TextView mTv_sjwc;//实际完成
        TextView mTv_sgjd;//施工进度
        TextView mTv_sygq;//剩余工期
        TextView mTv_jhljrg;//计划累计人工
        TextView mTv_sjljrg;//实际累计人工
        /**
         * Tap targets whose clicks report "实际累计人工" and "计划累计人工" to the listener.
         */
        LinearLayout mLinear_real;
        LinearLayout mLinear_plan;

        public TYPE_sggk_ViewHolder(View inflate) {
            super(inflate);
            mTv_jhwc = inflate.findViewById(R.id.adapter_construction_log_details_sggk_jhwc);
            mTv_sjwc = inflate.findViewById(R.id.adapter_construction_log_details_sggk_sjwc);
            mTv_sgjd = inflate.findViewById(R.id.adapter_construction_log_details_sggk_sgjd);
            mTv_sygq = inflate.findViewById(R.id.adapter_construction_log_details_sggk_sygq);
            mTv_jhljrg = inflate.findViewById(R.id.adapter_construction_log_details_sggk_jhljrg);
            mTv_sjljrg = inflate.findViewById(R.id.adapter_construction_log_details_sggk_sjljrg);

            mLinear_real = inflate.findViewById(R.id.adapter_construction_log_details_sggk_linear_real);
            mLinear_plan = inflate.findViewById(R.id.adapter_construction_log_details_sggk_linear_plan);
        }
    }

    /**
     * Section-title holder; the bind writes the record's JSON string into it as plain text.
     */
    public class TYPE_title_ViewHolder extends RecyclerView.ViewHolder {
        TextView mtv_name;

        public TYPE_title_ViewHolder(View view) {
            super(view);
            mtv_name = view.findViewById(R.id.adapter_progress_look_title_name_name);
        }
    }

    /**
     * Both branches return mData.size(); calling this before any updataList throws
     * NullPointerException, because mData is still null.
     */
    @Override
    public int getItemCount() {
        int i = 0;
        if (mData.size() == 0) {
            i = 0;
        } else {
            i = mData.size();
        }
        return i;
    }

    /**
     * Passes the record's own code through, which is why every code must match a constant handled
     * in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }


    /**
     * Placeholder holder; onBindViewHolder never touches mLinear.
     */
    public class DefaultHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinear;

        public DefaultHolder(View itemView) {
            super(itemView);
            mLinear = itemView.findViewById(R.id.quality_records_look_adapter_item_default_linear);
        }
    }


    //点击监听
    private construction_log_details_Adapter.OnItemTypeClickListener mListener;

    /**
     * position is the adapter position when the row was bound; type is the fixed label of the
     * tapped block.
     */
    public interface OnItemTypeClickListener {
        void onItemTypeClick(int position, String type);

    }

    /**
     * Replaces any earlier listener. Passing null makes later labour-block taps throw.
     */
    public void setOnItemTypeClickListener(construction_log_details_Adapter.OnItemTypeClickListener listener) {
        mListener = listener;
    }

}
