/*
 * Loads one project's construction progress from the "V3En.ProjectBoard.Progress" call and draws
 * it as a day-by-day gantt chart. The chart has a month header, day cells, one bar row per task, a
 * per-day marker strip and an optional plan-versus-real line chart. setUpView wires five
 * RecyclerViews with empty adapters. setUpData then reads the project id and starts the request,
 * and parsing_json fills every adapter from the response. parsing_json also stores line_chart_obj
 * and time_end, which To_predict and init_line_chart read later, so the chart can only appear
 * after a successful load.
 */
package com.example.tjhd.project_details.gantt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.gantt_chart.adapter.gantt_chart_adapter_h;
import com.example.tjhd.gantt_chart.adapter.gantt_chart_adapter_h_title;
import com.example.tjhd.gantt_chart.adapter.gantt_chart_adapter_line_chart;
import com.example.tjhd.gantt_chart.bean.Gantt_title_bean;
import com.example.tjhd.gantt_chart.bean.gantt_chart_bean;
import com.example.tjhd.progress_fill.Home_Fragment;
import com.example.tjhd.progress_fill.model.GridItem;
import com.example.tjhd.project_details.construction_process.fragment.LazyFragment;
import com.example.tjhd.project_details.gantt.adapter.Labour_fragment_adapter_item_line;
import com.example.tjhd.project_details.gantt.adapter.new_gantt_chart_adapter;
import com.example.tjhd.project_details.gantt.bean.Close_button;
import com.example.tjhd.project_details.gantt.bean.line_chart;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//施工进度的甘特图
public class Construction_schedule_fragment extends LazyFragment implements BaseInterface {
    private View v;
    private String mPrjid;
    private TextView mTitle_data;

    private RecyclerView mRecycler_h_title;
    private gantt_chart_adapter_h_title mAdapter_h_title;
    private ArrayList<Gantt_title_bean> mDatas_h_title;

    private RecyclerView mRecycler_h;
    private gantt_chart_adapter_h mAdapter_h;
    private ArrayList<GridItem> mDatas_h;

    private RecyclerView mRecycler;

    private new_gantt_chart_adapter mAdapter;
    private ArrayList<gantt_chart_bean> mDatas;
    private RecyclerView mRecycler_line;

    private Labour_fragment_adapter_item_line mAdapter_line;
    private ArrayList<String> mData_line;

    private RecyclerView mRecycler_line_chart;
    private gantt_chart_adapter_line_chart mAdapter_line_chart;
    private ArrayList<line_chart> mData_line_chart;
    private View mView_line_chart;
    /**
     * Measured pixel height of the chart view, taken just before init_line_chart runs; it is the
     * vertical scale for every plotted point.
     */
    private int private_height = 0;
    private LinearLayout mLinear_line_chart;
    private RelativeLayout mRelative_line_chart;
    /**
     * Width given to each day column. Header widths and bar offsets are multiples of it, so 31
     * days give 31 * 60 = 1860.
     */
    private int mDp = 60;
    /**
     * Stays null until a response reaches its "line" object; To_predict treats null as too little
     * data to predict.
     */
    private JSONObject line_chart_obj = null;
    /**
     * The base "end" date; it marks the plan_end day cell and is handed to every line_chart item.
     */
    private String time_end = "";

    @Override
    public void initView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, and the view is kept in v because setUpView reads its
        // children from v rather than from its own argument.
        v = getActivity().getLayoutInflater().inflate(R.layout.fragment_construction_schedule, null);

        return v;
    }

    @Override
    public void setUpView(View view) {
        mTitle_data = v.findViewById(R.id.fragment_construction_schedule_title_data);

        //表头时间（顶部横向）
        mRecycler_h_title = v.findViewById(R.id.fragment_construction_schedule_recyclerview_h_title);
        // Vertical scrolling is turned off in this and each following layout manager, so each list
        // moves only along its own orientation.
        LinearLayoutManager manage_h_title = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manage_h_title.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler_h_title.setLayoutManager(manage_h_title);
        mAdapter_h_title = new gantt_chart_adapter_h_title(getActivity());
        // Each adapter starts with empty data so the lists are attached before the response
        // arrives; parsing_json supplies the real lists.
        mAdapter_h_title.updataList(null, 0);
        mRecycler_h_title.setAdapter(mAdapter_h_title);
        setFocusable(mRecycler_h_title);

        //表头横向li中的li
        mRecycler_h = v.findViewById(R.id.fragment_construction_schedule_recyclerview_h);
        LinearLayoutManager manage_h = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manage_h.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler_h.setLayoutManager(manage_h);
        mAdapter_h = new gantt_chart_adapter_h(getActivity(), "施工进度");
        mAdapter_h.updataList(null);
        mRecycler_h.setAdapter(mAdapter_h);
        setFocusable(mRecycler_h);

        //表格
        mRecycler = v.findViewById(R.id.fragment_construction_schedule_recyclerview);
        // The task table keeps the default vertical orientation, but it never scrolls by itself.
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new new_gantt_chart_adapter(getActivity());
        mAdapter.updataList(null, "");
        mRecycler.setAdapter(mAdapter);
        setFocusable(mRecycler);

        //横线
        mRecycler_line = v.findViewById(R.id.fragment_construction_schedule_recyclerview_line);
        LinearLayoutManager manage_line = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manage_line.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler_line.setLayoutManager(manage_line);
        mAdapter_line = new Labour_fragment_adapter_item_line(getActivity());
        mAdapter_line.updataList(null);
        mRecycler_line.setAdapter(mAdapter_line);
        setFocusable(mRecycler_line);

        //图表
        mRecycler_line_chart = v.findViewById(R.id.fragment_construction_schedule_line_chart);
        mView_line_chart = v.findViewById(R.id.fragment_construction_schedule_line_chart_view);
        mRelative_line_chart = (RelativeLayout) v.findViewById(R.id.fragment_construction_schedule_line_chart_relative);
        mLinear_line_chart = (LinearLayout) v.findViewById(R.id.fragment_construction_schedule_line_chart_linear);

        LinearLayoutManager manage_line_chart = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manage_line_chart.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler_line_chart.setLayoutManager(manage_line_chart);
        mAdapter_line_chart = new gantt_chart_adapter_line_chart(getActivity(), "施工进度");
        mAdapter_line_chart.updataList(null);
        mRecycler_line_chart.setAdapter(mAdapter_line_chart);
        setFocusable(mRecycler_line_chart);

    }

    @Override
    public void setUpData() {
        // initData starts the network load; initViewOper has no body.
        initData();
        initViewOper();
    }

    @Override
    public void initData() {
        // The project id comes from the host activity's intent extra "xm_id" and is sent
        // unchanged, even if absent.
        mPrjid = getActivity().getIntent().getStringExtra("xm_id");

        init_date();
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void setHidden() {

    }

    /**
     * When mK is true, the chart is shown only if line_chart_obj has a non-empty gantt.value
     * array. Otherwise a reminder dialog appears and a Close_button event is posted on EventBus.
     * When mK is false, both chart containers are hidden.
     */
    public void To_predict(boolean mK) {
        if (mK == true) {
            if (line_chart_obj == null) {
                Util.show_remind_Dialog(getActivity(), "实际填报日期不足4天，无法预测", "", "知道了");
                EventBus.getDefault().post(new Close_button(""));
            } else {
                try {
                    // A missing "gantt" or "value" key throws JSONException and takes the same
                    // dialog path as an empty array.
                    int m_lenght = line_chart_obj.getJSONObject("gantt").getJSONArray("value").length();
                    if (m_lenght == 0) {
                        Util.show_remind_Dialog(getActivity(), "实际填报日期不足4天，无法预测", "", "知道了");
                        EventBus.getDefault().post(new Close_button(""));
                    } else {
                        mRelative_line_chart.setVisibility(View.VISIBLE);
                        mLinear_line_chart.setVisibility(View.VISIBLE);
                        // Posting defers the work until after the layout pass, so the height read
                        // here reflects the containers just made visible instead of the size they
                        // had while GONE.
                        mView_line_chart.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecycler_line_chart.getMeasuredWidth();
                                private_height = mView_line_chart.getMeasuredHeight();
                                init_line_chart(line_chart_obj);
                            }
                        });
                    }
                } catch (JSONException e) {
                    Util.show_remind_Dialog(getActivity(), "实际填报日期不足4天，无法预测", "", "知道了");
                    EventBus.getDefault().post(new Close_button(""));
                }
            }
        } else {
            mRelative_line_chart.setVisibility(View.GONE);
            mLinear_line_chart.setVisibility(View.GONE);
        }
    }

    private void init_date() {
        // The loading dialog is dismissed either by the callback or at the end of parsing_json.
        Util.showdialog(getActivity(), "加载中...");
        Call<ResponseBody> mCall = ApiManager.getInstance()
                .create(ApiService.class)
                .postV3En_ProjectBoard_Progress("V3En.ProjectBoard.Progress", mPrjid);
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A detached fragment has no activity, and the steps below all need one, so the
                // response is dropped.
                if (getActivity() == null) {
                    Util.dialog_dismiss();
                    return;
                }
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                // Code 200 is parsed. Code 10101 clears stored preferences, finishes the collected
                // activities and opens the login screen. Any other code shows the server's message
                // as a toast.
                if (code.equals("200")) {
                    parsing_json(json);
                } else if (code.equals("10101")) {
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Util.dialog_dismiss();
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed call only closes the dialog, so the lists keep their empty data.
                Util.dialog_dismiss();
            }
        });
    }

    private void parsing_json(String json) {
        JSONArray array = null;
        JSONObject base = null;
        JSONArray shutdate = null;
        String mMin = "", mMax = "";
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The screen height is divided by density so it can be compared with the day count times
        // mDp when computing the header padding.
        screenHeight = (int) (screenHeight / dm.density);
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject obj_data = obj.getJSONObject("data");
            base = obj_data.getJSONObject("base");
            // A missing "shutdate" becomes an empty array, so the per-day shut check below simply
            // finds nothing.
            try {
                shutdate = base.getJSONArray("shutdate");
            } catch (JSONException e) {
                shutdate = new JSONArray();
            }
            time_end = base.getString("end");
            JSONObject date = base.getJSONObject("date");
            mMin = date.getString("min");
            mMax = date.getString("max");

            JSONObject object_data = obj_data.getJSONObject("data");
            try {
                array = object_data.getJSONArray("gantt");
            } catch (JSONException e) {
                array = new JSONArray();
            }

            // "line" is read last, so if it is missing, base, the date range and the gantt array
            // are already set and parsing continues.
            line_chart_obj = obj_data.getJSONObject("line");

        } catch (JSONException e) {
            // Only a missing base aborts. Any later failure keeps whatever was read, and missing
            // dates leave mMin empty for the check below.
            if (base == null) {
                Util.dialog_dismiss();
                return;
            }
        }
        // Without a usable date range, only the plan and real percentages are shown, and the chart
        // lists stay empty.
        if (mMin.equals("") || mMin.equals("null") || mMax.equals("") || mMax.equals("null")) {
            Util.dialog_dismiss();
            init_title_data(base);
            return;
        }
        long mTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String mD = formatter.format(mTime);

        List<String> list = Util.getDates(mMin, mMax, false);
        mDatas_h = new ArrayList<GridItem>();
        mDatas_h_title = new ArrayList<Gantt_title_bean>();
        mData_line = new ArrayList<String>();
        String m_xaxis_title_old = "";
        int m_title_day = 0;
        for (int k = 0; k < list.size(); k++) {
            String time = list.get(k);
            // A compare result of 2 marks the column as today.
            int type = Home_Fragment.getTimeCompareSize(mD, time);
            String mK = "";
            String mShut = "";
            // Checks run in order of rising priority: a shut-day match sets "shut", the plan end
            // date overrides it with "plan_end", and today overrides both. mShut keeps the shut
            // content even when mK is overridden.
            for (int s = 0; s < shutdate.length(); s++) {
                try {
                    JSONObject data = shutdate.getJSONObject(s);
                    if (data.getString("date").equals(time)) {
                        mK = "shut";
                        mShut = data.getString("content");
                    }
                } catch (JSONException e) {

                }
            }
            if (time.equals(time_end)) {
                mK = "plan_end";
            }
            boolean mCurrent = false;
            if (type == 2) {
                mK = "today";
                mCurrent = true;
            }
            mDatas_h.add(new GridItem(Util.DAY_OF_MONTH(time), mK, Util.getWeek(time, ""), time, mCurrent, mShut));

            // Consecutive days sharing a YEAR_MONTH value are counted. When the value changes, the
            // previous month is emitted with width count * mDp. Example: days 30 and 31 of one
            // month, then day 1 of the next, emit (first month, 120) on day 1, and the final day
            // emits (next month, 60). A one-day range emits a single group of 60.
            if (m_xaxis_title_old.equals("")) {
                m_xaxis_title_old = Util.YEAR_MONTH(time);
            }
            String m_xaxis_title = Util.YEAR_MONTH(time);
            if (m_xaxis_title_old.equals(m_xaxis_title)) {
                m_title_day++;
            } else {
                mDatas_h_title.add(new Gantt_title_bean(m_xaxis_title_old, m_title_day * mDp));
                m_xaxis_title_old = Util.YEAR_MONTH(time);
                m_title_day = 1;
            }
            if (k == list.size() - 1) {
                mDatas_h_title.add(new Gantt_title_bean(m_xaxis_title_old, m_title_day * mDp));
            }
            // The marker strip gets the same per-day marker that the day cell received.
            mData_line.add(mK);
        }
        mAdapter_h.updataList(mDatas_h);
        int title_paddinglet = 0;
        // If the scaled screen height exceeds the total day width, the difference becomes header
        // padding. Example: 700 versus 10 days * 60 = 600 gives 100; otherwise the padding is 0.
        int mDays = mDatas_h.size() * mDp;
        if (screenHeight > mDays) {
            title_paddinglet = screenHeight - mDays;
        }
        mAdapter_h_title.updataList(mDatas_h_title, title_paddinglet);
        mDatas = new ArrayList<gantt_chart_bean>();
        // Each task row is offset by the index of its chosen date within the day list times mDp.
        // Index 3 gives 180, and a date outside the list gives 0.
        for (int p = 0; array != null && p < array.length(); p++) {
            try {
                JSONObject object = array.getJSONObject(p);
                JSONArray array1 = object.getJSONArray("value");
                String m_begin = object.getString("start");
                String time = "";
                try {
                    // If the value array is empty or its first entry has no "date", the row's
                    // start date is used instead.
                    JSONObject object1 = array1.getJSONObject(0);
                    time = object1.getString("date");
                } catch (JSONException e) {
                    time = m_begin;
                }
                String o = Util.compare_date(m_begin, time, false);
                int b = 0;
                for (int m = 0; m < list.size(); m++) {
                    if (o.equals(list.get(m))) {
                        b = m;
                        break;
                    }
                }
                mDatas.add(new gantt_chart_bean(object.toString(), b * mDp));
            } catch (JSONException e) {
            }
        }
        // A row that fails to parse is skipped, and the other rows are still shown.
        Util.dialog_dismiss();
        mAdapter.updataList(mDatas, mPrjid);

        mAdapter_line.updataList(mData_line);
        init_title_data(base);
    }

    /**
     * Builds one segment per value entry for both the plan line and the real line. A fraction f
     * maps to y = private_height * (1 - f) + 7 dp, so 1 lands near the top and 0 at the bottom.
     * Example: height 300 px, plan 0.5 and 7 dp = 21 px give 171. Each segment runs from the
     * previous y at x 0 to the new y at x = 60 dp.
     */
    private void init_line_chart(JSONObject line_json) {
        mData_line_chart = new ArrayList<line_chart>();
        try {
            JSONObject object = line_json.getJSONObject("gantt");
            JSONArray value = object.getJSONArray("value");

            int real_w = Util.dp2px(getActivity(), 60);
            // previous y of the plan line and of the real line
            float my_old = (float) private_height + Util.dp2px(getActivity(), 7);
            float py_old = (float) private_height + Util.dp2px(getActivity(), 7);

            for (int k = 0; k < value.length(); k++) {
                JSONObject value_data = value.getJSONObject(k);
                String m_plan = value_data.getString("plan");
                // An empty plan or real value is plotted as 0.
                if (m_plan.equals("")) {
                    m_plan = "0";
                }
                double b = Util.sub(1, Double.parseDouble(m_plan));
                String m_real = value_data.getString("real");
                if (m_real.equals("")) {
                    m_real = "0";
                }
                double b1 = Util.sub(1, Double.parseDouble(m_real));

                double mx_new = Util.mul(private_height, b1) + Util.dp2px(getActivity(), 7);
                double px_new = Util.mul(private_height, b) + Util.dp2px(getActivity(), 7);
                mData_line_chart.add(new line_chart(0f, my_old, (float) real_w, (float) px_new, 0f, py_old, (float) real_w, (float) mx_new, value_data.toString(), time_end));

                // The new y values become the left ends of the next entry's segments, so the
                // segments join into continuous lines.
                py_old = (float) mx_new;
                my_old = (float) px_new;
            }
        } catch (JSONException e) {

        }
        // After a JSON error, the segments built before it are still shown.
        mAdapter_line_chart.updataList(mData_line_chart);
    }

    /**
     * Shows the plan and real progress as whole percentages. Any missing key leaves its value at
     * "0", and text that is not a number is shown as it came.
     */
    private void init_title_data(JSONObject data) {
        mTitle_data.setText("");
        String p1 = "0";
        String p2 = "0";
        try {
            JSONObject object = data.getJSONObject("progress");
            p2 = object.getString("plan");
            p1 = object.getString("real");
            data.getString("surplus");
        } catch (JSONException e) {

        }

        try {
            // The int cast truncates instead of rounding, so 0.756 shows 75. Binary floating point
            // can also drop a point: 0.29 * 100 is 28.999999999999996, which shows as 28.
            p2 = (int) (Double.valueOf(Double.parseDouble(p2)) * 100) + "";
        } catch (NumberFormatException e) {

        }
        try {
            p1 = (int) (Double.valueOf(Double.parseDouble(p1)) * 100) + "";
        } catch (NumberFormatException e) {

        }

        SpannableString spanabledSegment = new SpannableString("计划：" + p2 + "%    实际：" + p1 + "%");

        mTitle_data.append(spanabledSegment);
        // LinkMovementMethod makes clickable spans in the text respond to taps, and the highlight
        // color is the background drawn while one is pressed.
        mTitle_data.setMovementMethod(LinkMovementMethod.getInstance());  //开始响应点击事件
        mTitle_data.setHighlightColor(getResources().getColor(R.color.main_bg_color));  //点击后背景颜色

    }

    /**
     * Applied to all five lists: nested scrolling is disabled, the size is treated as fixed and
     * the list takes no focus.
     */
    private void setFocusable(RecyclerView recy) {
        recy.setNestedScrollingEnabled(false);
        recy.setHasFixedSize(true);
        recy.setFocusable(false);
    }
}
