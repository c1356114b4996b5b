/*
 * Renders the detail of one submitted report in a RecyclerView as a header card followed by
 * handling and confirmation records. updataList installs the list, getItemViewType reads each
 * Report_details entry's type to choose the header or item layout, and onBindViewHolder parses the
 * JSON string from getName() into display text, status labels, colours and row visibility. Labels
 * switch on whether the entry's type or tag is "problem". Attached files become url/name lists for
 * an Image_File_GridAdapter grid. Task-log row clicks go to the listener set through
 * setOnItemTypeClickListener, and history row clicks open Historical_question_details_Activity
 * with the entry's process data.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.image.ImagePagerActivity;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.tjhd.questions_submitted.Historical_question_details_Activity;
import com.example.tjhd.questions_submitted.constructor.Report_details;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Look_question_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * These two values must match what Report_details.getType() returns, since getItemViewType
     * passes that value straight to onCreateViewHolder.
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Stays null until updataList runs, and getItemCount and getItemViewType read it directly, so
     * updataList must be called before the RecyclerView asks for items.
     */
    private ArrayList<Report_details> mData;
    private Context context;

    public Look_question_Adapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument becomes an empty list; otherwise the caller's list itself is kept, so later
     * changes to it appear after the next notify.
     */
    public void updataList(ArrayList<Report_details> report_details) {
        if (report_details == null) {
            mData = new ArrayList<>();
        } else {
            mData = report_details;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_HEAD or TYPE_ITEM leaves this null, so every entry's
        // getType must be one of those two values.
        RecyclerView.ViewHolder view = null;
        if (viewType == TYPE_HEAD) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.look_question_adapter, parent, false);
            view = new VH_HEAD(inflate);
        } else if (viewType == TYPE_ITEM) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.look_question_adapter_item, parent, false);
            view = new VH_ITEM(inflate);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VH_HEAD) {
            // Every field starts as an empty string or an empty array, so any key that is never
            // read leaves a blank or hidden row rather than stale text.
            Report_details report_details = mData.get(position);
            String type = "";//问题还是销项
            String status = "";//数据状态
            String problem_status = "";//处理状态
            String details = "";//详情
            String content = "";//内容
            String make_at = "";//提报人创建时间
            String sms_status = "";//短信状态
            String task_date = "";//施工日志具体日期
            JSONArray files = new JSONArray();//图片路径
            JSONArray main = new JSONArray();
            JSONArray copy = new JSONArray();
            JSONArray create = new JSONArray();
            // The reads share one outer try, so a missing key stops every read after it. For
            // example, if "status" is absent, problem_status, notice_status, content, details,
            // files, the user arrays and task_date all keep their empty defaults.
            try {
                JSONObject jsonObject = new JSONObject(report_details.getName());
                type = jsonObject.getString("type");
                status = jsonObject.getString("status");
                problem_status = jsonObject.getString("problem_status");
                sms_status = jsonObject.getString("notice_status");
                content = jsonObject.getString("content");
                details = jsonObject.getString("details");
                // The attachment list is read from "files", or from "problem_files" if that key is
                // missing. If both are missing, the outer catch skips the user arrays and
                // task_date.
                try {
                    files = jsonObject.getJSONArray("files");
                } catch (JSONException e) {
                    files = jsonObject.getJSONArray("problem_files");
                }
                // A missing "user" object ends parsing here. Each of main, copy and create is
                // optional on its own and falls back to an empty array.
                JSONObject user = jsonObject.getJSONObject("user");
                try {
                    main = user.getJSONArray("main");
                } catch (JSONException e) {
                    main = new JSONArray();
                }
                try {
                    copy = user.getJSONArray("copy");
                } catch (JSONException e) {
                    copy = new JSONArray();
                }
                try {
                    create = user.getJSONArray("create");
                } catch (JSONException e) {
                    create = new JSONArray();
                }
                try {
                    task_date = jsonObject.getString("task_date");
                    // 创建时间只在有 task_date 时读取
                    try {
                        make_at = jsonObject.getString("created_at");
                        // Drops the last three characters, so a 19-character timestamp keeps its
                        // first 16. A value shorter than three characters throws and is caught,
                        // leaving the untrimmed string already stored.
                        make_at = make_at.substring(0, make_at.length() - 3);
                    } catch (Exception e) {
                    }
                } catch (JSONException ignored) {

                }
            } catch (JSONException ignored) {

            }
            // Status "2" picks a label from problem_status and the type. "3" turns it green, "1"
            // or "4" and "2" keep the orange default, and any other value gives an empty grey
            // label. Status "3" is light grey and anything else is empty grey. For example, status
            // "2", problem_status "1" and type "problem" show "待处理" in orange.
            String mdata = "";
            String color = "#FFA500";
            if (status.equals("2")) {
                if (problem_status.equals("3")) {
                    if (type.equals("problem")) {
                        mdata = "已完成";
                    } else {
                        mdata = "已销项";
                    }

                    color = "#4DE8C8";
                } else if (problem_status.equals("1") || problem_status.equals("4")) {
                    if (type.equals("problem")) {
                        mdata = "待处理";
                    } else {
                        mdata = "待整改";
                    }
                } else if (problem_status.equals("2")) {
                    if (type.equals("problem")) {
                        mdata = "待确认";
                    } else {
                        mdata = "待销项";
                    }
                } else {
                    mdata = "";
                    color = "#666666";
                }
            } else if (status.equals("3")) {
                mdata = "已撤回";
                color = "#CCCCCC";
            } else {
                mdata = "";
                color = "#666666";
            }
            VH_HEAD vh = (VH_HEAD) holder;

            if (type.equals("problem")) {
                vh.mTv_title.setText("问题提报信息");
            } else {
                vh.mTv_title.setText("销项整改信息");
            }
            // Color.parseColor gets only the fixed hex literals above, so it always receives a
            // valid colour string.
            vh.mTv_type.setText(mdata);
            vh.mTv_type.setTextColor(Color.parseColor(color));
            // The SMS row appears only when notice_status is exactly "1"; any other value,
            // including the empty default, hides it.
            if (sms_status.equals("1")) {
                vh.mLinear_sms.setVisibility(View.VISIBLE);
            } else {
                vh.mLinear_sms.setVisibility(View.GONE);
            }
            // Testing the title text already set is the same as testing type != "problem". The
            // non-problem layout shows content in the answer row and hides both the name row and
            // the detail row.
            if (vh.mTv_title.getText().toString().equals("销项整改信息")) {
                vh.mTv_content_linear.setVisibility(View.GONE);
                vh.lin_look_question_adapter_name.setVisibility(View.GONE);
                vh.lin_look_question_answer.setVisibility(View.VISIBLE);
                vh.tx_look_question_answer.setText(content);
            } else {
                vh.mTv_content_linear.setVisibility(View.VISIBLE);
                vh.lin_look_question_adapter_name.setVisibility(View.VISIBLE);
                vh.lin_look_question_answer.setVisibility(View.GONE);
                vh.mTv_name.setText(content);
                // org.json returns the text "null" for a JSON null, so both "null" and the empty
                // default count as no detail.
                if (!details.equals("") && !details.equals("null")) {
                    vh.mTv_content_linear.setVisibility(View.VISIBLE);
                    vh.mTv_content.setText(details);
                } else {
                    vh.mTv_content_linear.setVisibility(View.GONE);
                }
            }

            if (type.equals("problem")) {
                vh.mTv_responsible_head.setText("责任人：    ");
            } else {
                vh.mTv_responsible_head.setText("整改人：    ");
            }
            vh.mTv_responsible.setText(getUsername(main));
            // getUsername returns "" for an empty copy array, which hides the copy row. Otherwise
            // the joined names are shown.
            if (getUsername(copy).equals("")) {
                vh.mLinear_copy.setVisibility(View.GONE);
            } else {
                vh.mLinear_copy.setVisibility(View.VISIBLE);
                vh.mTv_copy.setText(getUsername(copy));
            }
            final String finalTask_date = task_date;
            // The task-log row is shown only for "problem" entries that have a real task_date,
            // again treating the text "null" as absent.
            if (type.equals("problem") && !finalTask_date.equals("null") && !finalTask_date.equals("")) {
                vh.mLinear.setVisibility(View.VISIBLE);
                vh.mLinear_tv.setText(finalTask_date + " 施工日志");
            } else {
                vh.mLinear.setVisibility(View.GONE);
            }
            vh.mTv_sub_time.setText(make_at);
            vh.mTv_sub_name.setText(getUsername(create));
            // Entries without a "url" or "name" throw at that entry and stop the loop, so only
            // attachments before the first bad entry are listed.
            final ArrayList<String> ImagePathList = new ArrayList<>();
            final ArrayList<String> ImageNameList = new ArrayList<>();
            try {
                for (int i = 0; i < files.length(); i++) {
                    JSONObject jsonObject = files.getJSONObject(i);
                    String url = jsonObject.getString("url");
                    ImagePathList.add(url);
                    ImageNameList.add(jsonObject.getString("name"));
                }

            } catch (JSONException ignored) {

            }
            if (ImagePathList.size() == 0) {
                vh.mLinear_gridview.setVisibility(View.GONE);
            } else {
                vh.mLinear_gridview.setVisibility(View.VISIBLE);
                vh.gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // The cast needs the adapter's context to be an Activity whenever attachments
                // exist.
                vh.gridview.setAdapter(new Image_File_GridAdapter(context, ImagePathList, ImageNameList, (Activity) context));
            }
            // position and the task date are captured at bind time. mListener must be set through
            // setOnItemTypeClickListener before this row can be clicked, because it is called
            // without a null check.
            vh.mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemTypeClick(position,finalTask_date,"施工日志");
                }
            });
        }

        // Record rows come in two kinds. When getStr_type() is "处理|整改" the JSON holds a handling
        // record; any other value is read as a confirmation record.
        if (holder instanceof VH_ITEM) {
            Report_details report_details = mData.get(position);
            String tag = report_details.getTag();//问题还是销项
            String type = report_details.getStr_type();//处理|整改
            String file = "";//处理文件或确认文件
            if (type.equals("处理|整改")) {
                String manage = "";//处理说明
                String make_at = "";//处理时间
                String user_name = "";//处理人名称
                String deadline = "";//处理期限
                try {
                    JSONObject jsonObject = new JSONObject(report_details.getName());
                    manage = jsonObject.getString("manage");
                    file = jsonObject.getString("manage_file");
                    user_name = jsonObject.getString("created_name");
                    // The deadline is optional. If it has fewer than eight characters, the
                    // substring throws and the full value stays.
                    try {
                        deadline = jsonObject.getString("deadline");
                        //去掉末尾8个字符
                        try {
                            // For example, a 19-character deadline keeps its first 11 characters
                            // after this cut.
                            deadline = deadline.substring(0, deadline.length() - 8);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                    }
                    // The handling time is trimmed like the header time: three characters come off
                    // the end, and a too-short value is kept whole.
                    try {
                        make_at = jsonObject.getString("created_at");
                        make_at = make_at.substring(0, make_at.length() - 3);
                    } catch (Exception e) {
                    }
                } catch (JSONException ignored) {

                }
                VH_ITEM vh = (VH_ITEM) holder;
                if (tag.equals("problem")) {
                    vh.mTv_tag.setText("当前处理情况");
                } else {
                    vh.mTv_tag.setText("当前整改情况");
                }
                // INVISIBLE rather than GONE, so the history link still takes its space and the
                // row layout does not shift between entries.
                if (report_details.isHistory()) {
                    vh.mLinear_history.setVisibility(View.VISIBLE);
                } else {
                    vh.mLinear_history.setVisibility(View.INVISIBLE);
                }
                if (tag.equals("problem")) {
                    vh.mTv_title_head.setText("处理说明：");
                } else {
                    vh.mTv_title_head.setText("整改说明：");
                }
                vh.mTv_title.setText(manage);
                // Confirmation rows paint this view green or red, and recycled holders keep that
                // colour, so handling rows restore the colours captured when the holder was built.
                vh.mTv_title.setTextColor(vh.mTitleColors);
                // Handling rows never show the opinion block but always show the deadline row.
                vh.mLinear_content.setVisibility(View.GONE);
                vh.mLinear_time.setVisibility(View.VISIBLE);

                if (tag.equals("problem")) {
                    vh.mTv_time_head.setText("处理期限：");
                } else {
                    vh.mTv_time_head.setText("整改期限：");
                }
                vh.mTv_time.setText(deadline);
                if (tag.equals("problem")) {
                    vh.mTv_sub_time_head.setText("处理时间：");
                } else {
                    vh.mTv_sub_time_head.setText("整改时间：");
                }
                vh.mTv_sub_time.setText(make_at);
                if (tag.equals("problem")) {
                    vh.mTv_sub_name_head.setText("处理人：    ");
                } else {
                    vh.mTv_sub_name_head.setText("整改人：    ");
                }
                vh.mTv_sub_name.setText(user_name);
            } else {
                String process_status = "";//处理完成or继续
                String confirm_opinion = "";//确认意见
                String make_at = "";//确认时间
                String user_name = "";//确认人名称
                String confirm_deadline = "";//确认时截取的期限时间
                // Same sequential-read rule as the header: if "process_status", "opinion" or
                // "confirm_file" is missing, the deadline, confirmer name and time are not read.
                try {
                    JSONObject jsonObject = new JSONObject(report_details.getName());
                    process_status = jsonObject.getString("process_status"); //状态
                    confirm_opinion = jsonObject.getString("opinion"); //意见
                    file = jsonObject.getString("confirm_file");  //文件
                    try {
                        confirm_deadline = jsonObject.getString("deadline_next");
                        try {
                            // Cuts eight characters from the next deadline, so 19 characters
                            // become 11. A shorter value stays whole.
                            confirm_deadline = confirm_deadline.substring(0, confirm_deadline.length() - 8);
                        } catch (Exception e) {

                        }
                    } catch (Exception e) {
                    }
                    // confirm_name is read outside the inner try, so a missing key here also skips
                    // confirm_at.
                    user_name = jsonObject.getString("confirm_name");//名字
                    try {
                        make_at = jsonObject.getString("confirm_at");
                        make_at = make_at.substring(0, make_at.length() - 3);
                    } catch (Exception e) {
                    }

                } catch (JSONException ignored) {

                }
                VH_ITEM vh = (VH_ITEM) holder;
                if (tag.equals("problem")) {
                    vh.mTv_tag.setText("当前确认情况");
                } else {
                    vh.mTv_tag.setText("当前验收情况");
                }
                if (report_details.isHistory()) {
                    vh.mLinear_history.setVisibility(View.VISIBLE);
                } else {
                    vh.mLinear_history.setVisibility(View.INVISIBLE);
                }
                if (tag.equals("problem")) {
                    vh.mTv_title_head.setText("确认结果：");
                } else {
                    vh.mTv_title_head.setText("验收结果：");
                }
                // process_status "3" gives a passed result in green with no deadline row. Any
                // other value, including an empty one from failed parsing, gives a continue result
                // in red with the next deadline.
                if (process_status.equals("3")) {
                    vh.mLinear_time.setVisibility(View.GONE);
                    if (tag.equals("problem")) {
                        vh.mTv_title.setText("处理完成");
                    } else {
                        vh.mTv_title.setText("验收通过");
                    }

                    vh.mTv_title.setTextColor(Color.parseColor("#4DE8C8"));
                } else {
                    vh.mLinear_time.setVisibility(View.VISIBLE);
                    if (tag.equals("problem")) {
                        vh.mTv_title.setText("继续处理");
                    } else {
                        vh.mTv_title.setText("继续整改");
                    }

                    vh.mTv_title.setTextColor(Color.parseColor("#FF5050"));

                    if (tag.equals("problem")) {
                        vh.mTv_time_head.setText("下次处理期限：");
                    } else {
                        vh.mTv_time_head.setText("下次整改期限：");
                    }
                    vh.mTv_time.setText(confirm_deadline);
                }
                // The opinion block is hidden for the text "null" or an empty value, the same rule
                // the header uses for details.
                if (!confirm_opinion.equals("null") && !confirm_opinion.equals("")) {
                    vh.mLinear_content.setVisibility(View.VISIBLE);
                    vh.mTv_content.setText(confirm_opinion);
                } else {
                    vh.mLinear_content.setVisibility(View.GONE);
                }
                if (tag.equals("problem")) {
                    vh.mTv_sub_time_head.setText("确认时间：");
                } else {
                    vh.mTv_sub_time_head.setText("验收时间：");
                }
                vh.mTv_sub_time.setText(make_at);
                if (tag.equals("problem")) {
                    vh.mTv_sub_name_head.setText("确认人：    ");
                } else {
                    vh.mTv_sub_name_head.setText("验收人：    ");
                }
                vh.mTv_sub_name.setText(user_name);
            }

            // This listener is attached for both record kinds. It passes the entry's process data
            // and its tag to the history screen.
            VH_ITEM vh = (VH_ITEM) holder;
            vh.mLinear_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Historical_question_details_Activity.class);
                    intent.putExtra("process", report_details.getProcess());
                    intent.putExtra("tag", tag);
                    context.startActivity(intent);
                }
            });

            final ArrayList<String> ImagePathList = new ArrayList<>();
            final ArrayList<String> ImageNameList = new ArrayList<>();
            try {
                // file holds the JSON text of the chosen file field. An empty or "null" value
                // fails to parse, so no images are added and the grid is hidden.
                JSONArray jsonArray = new JSONArray(file);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String url = jsonObject.getString("url");
                    ImagePathList.add(url);
                    ImageNameList.add(jsonObject.getString("name"));
                }

            } catch (JSONException ignored) {

            }
            if (ImagePathList.size() == 0) {
                vh.mLinear_gridview.setVisibility(View.GONE);
            } else {
                vh.mLinear_gridview.setVisibility(View.VISIBLE);
                vh.gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                vh.gridview.setAdapter(new Image_File_GridAdapter(context, ImagePathList, ImageNameList, (Activity) context));
            }
        }
    }

    /**
     * Joins each entry's "username" with " ， ", so [{username:A},{username:B}] becomes "A ， B".
     * Entries that are not objects or have no username are skipped, and an empty array gives "".
     */
    private String getUsername(JSONArray jsonArray) {
        String username = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (username.equals("")) {
                    username = jsonObject.getString("username");
                } else {
                    username = username + " ， " + jsonObject.getString("username");
                }
            } catch (JSONException ignored) {
            }
        }
        return username;
    }

    /**
     * Opens the image pager on the given url list, starting at index position.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Null until setOnItemTypeClickListener is called; only the header's task-log row calls it.
     */
    private OnItemTypeClickListener mListener;

    public interface OnItemTypeClickListener {
        /**
         * name carries the task date and tag carries the fixed label "施工日志".
         */
        void onItemTypeClick(int position,String name,String tag);
    }

    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Both branches return mData.size(), so an empty list gives zero rows.
        return mData.size() == 0 ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type decides the layout, so header and record entries can appear at any
        // positions in the list.
        Report_details report_details = mData.get(position);
        return report_details.getType();
    }

    public class VH_ITEM extends RecyclerView.ViewHolder {
        TextView mTv_tag, mTv_title, mTv_title_head, mTv_time, mTv_sub_time, mTv_sub_name;
        TextView mTv_sub_time_head, mTv_sub_name_head, mTv_time_head,mTv_content;
        LinearLayout mLinear_gridview,mLinear_history,mLinear_time,mLinear_content;
        /**
         * Saved from the layout before any bind changes it, so handling rows can reset the title
         * to its default colours.
         */
        ColorStateList mTitleColors;
        NoScrollGridView gridview;

        public VH_ITEM(View inflate) {
            super(inflate);
            mTv_tag = inflate.findViewById(R.id.look_question_adapter_item_tag);
            mLinear_history = inflate.findViewById(R.id.look_question_adapter_item_history);
            mTv_title = inflate.findViewById(R.id.look_question_adapter_item_title);
            // Captured right after lookup and before any setTextColor, so it holds the colours the
            // layout defines.
            mTitleColors = mTv_title.getTextColors();
            mTv_title_head = inflate.findViewById(R.id.look_question_adapter_item_title_head);
            mLinear_content = inflate.findViewById(R.id.look_question_adapter_item_content_linear);
            mTv_content = inflate.findViewById(R.id.look_question_adapter_item_content);
            mLinear_gridview = inflate.findViewById(R.id.look_question_adapter_item_gridview_linear);
            gridview = (NoScrollGridView) inflate.findViewById(R.id.look_question_adapter_item_gridview);
            mTv_time = inflate.findViewById(R.id.look_question_adapter_item_time);
            mLinear_time = inflate.findViewById(R.id.look_question_adapter_item_time_linear);
            mTv_time_head = inflate.findViewById(R.id.look_question_adapter_item_time_head);
            mTv_sub_time = inflate.findViewById(R.id.look_question_adapter_item_sub_time);
            mTv_sub_time_head = inflate.findViewById(R.id.look_question_adapter_item_sub_time_head);
            mTv_sub_name = inflate.findViewById(R.id.look_question_adapter_item_sub_name);
            mTv_sub_name_head = inflate.findViewById(R.id.look_question_adapter_item_sub_name_head);
        }
    }

    /**
     * Holds the header card's views. Several rows are toggled together between the problem layout
     * and the other layout.
     */
    public class VH_HEAD extends RecyclerView.ViewHolder {
        TextView mTv_title,
                mTv_type,
                mTv_name,
                mTv_content,
                mTv_responsible,
                mTv_sub_time,
                mTv_sub_name,
                mTv_copy,
                mLinear_tv;
        TextView tx_look_question_answer;
        LinearLayout lin_look_question_answer;

        TextView mTv_responsible_head;
        LinearLayout mLinear_copy, mLinear, mLinear_gridview,
                mTv_content_linear,
                mLinear_sms,lin_look_question_adapter_name;


        NoScrollGridView gridview;

        /**
         * Every id must exist in look_question_adapter, since bind uses these fields without null
         * checks.
         */
        public VH_HEAD(View inflate) {
            super(inflate);
            mTv_title = (TextView) inflate.findViewById(R.id.look_question_adapter_title);
            mTv_type = (TextView) inflate.findViewById(R.id.look_question_adapter_type);
            mLinear_sms = (LinearLayout) inflate.findViewById(R.id.look_question_adapter_sms);
            mTv_name = (TextView) inflate.findViewById(R.id.look_question_adapter_name);
            mTv_content = (TextView) inflate.findViewById(R.id.look_question_adapter_content);
            lin_look_question_adapter_name = (LinearLayout)inflate.findViewById(R.id.lin_look_question_adapter_name);
            mTv_content_linear = (LinearLayout) inflate.findViewById(R.id.look_question_adapter_content_linear);
            lin_look_question_answer = (LinearLayout) inflate.findViewById(R.id.lin_look_question_answer);
            tx_look_question_answer = (TextView) inflate.findViewById(R.id.tx_look_question_answer);
            mLinear_gridview = (LinearLayout) inflate.findViewById(R.id.look_question_adapter_gridview_linear);
            gridview = (NoScrollGridView) inflate.findViewById(R.id.look_question_adapter_gridview);
            mTv_responsible = (TextView) inflate.findViewById(R.id.look_question_adapter_responsible);
            mLinear_copy = (LinearLayout) inflate.findViewById(R.id.look_question_adapter_copy_linear);
            mTv_copy = (TextView) inflate.findViewById(R.id.look_question_adapter_copy);
            mLinear = (LinearLayout) inflate.findViewById(R.id.look_question_adapter_linear);
            mLinear_tv = (TextView) inflate.findViewById(R.id.look_question_adapter_linear_tv);
            mTv_sub_time = (TextView) inflate.findViewById(R.id.look_question_adapter_sub_time);
            mTv_sub_name = (TextView) inflate.findViewById(R.id.look_question_adapter_sub_name);
            mTv_responsible_head = (TextView) inflate.findViewById(R.id.look_question_adapter_responsible_head);
        }
    }
}
