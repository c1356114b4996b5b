/*
 * Shows one day's construction log for a project, fetched from the server using the project id and
 * date taken from the launching intent. onCreate registers with EventBus, builds four lists that
 * do not scroll vertically, reads the intent and sends the detail request. TaskReportDetail turns
 * the response into rows for the detail, problem and log-info lists and, unless daily_id is "0",
 * starts a second request whose result json_pl turns into the comment list. The daily_id field is
 * the state shared between these steps: the detail response sets it, and the comment request and
 * both intents that open the comment screen read it. Swipe-to-refresh re-sends the detail request,
 * and a comments_Event reloads only the comments.
 */
package com.example.tjhd.project_details.construction_process.construction_log_details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.base.Util_Share;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.construction_log_details.adapter.construction_log_details_Adapter;
import com.example.tjhd.project_details.construction_process.progress.adapter.Add_wttb_Adapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.add_wttb_item;
import com.example.tjhd.project_details.construction_process.progress.constructor.details_constructor;
import com.example.tjhd.project_details.construction_process.progress.manual.Manual_for_detailsActivity;
import com.example.tjhd.questions_submitted.Add_comments_Activity;
import com.example.tjhd.questions_submitted.adapter.Look_comments_question_Adapter;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Construction_of_the_log_details_Activity extends BaseActivity implements BaseInterface {

    private ImageView mFinish;//关闭
    private TextView mTitle;//标题
    private Button mButton_fx, mButton;//分享、我要评论
    private LinearLayout mButtonLinear;

    private RecyclerView mRecycler_xq, mRecycler_wttb, mRecycler_pl, mRecyclerRzxx;//详情、问题、评论、日志

    private construction_log_details_Adapter mAdapter_xq, mAdapterRzxx;//详情、日志Adapter
    private Add_wttb_Adapter mAdapter_wttb;//问题Adapter
    private Look_comments_question_Adapter mAdapter_pl;// 评论 Adapter

    private SwipeRefreshLayout swipeRefreshView;//加载动画

    private ArrayList<details_constructor> mDatas_xq;// 详情Datas
    private ArrayList<String> mDatas_pl;// 评论Datas
    private ArrayList<add_wttb_item> mDatas_wttb;// 问题Datas
    private ArrayList<details_constructor> mDatasRzxx;// 日志Datas
    /**
     * daily_id starts empty and is replaced only when a detail response contains daily_id, so a
     * comment request sent before that carries the empty string.
     */
    private String mproject_id = "", date = "", daily_id = "";
    /**
     * Optional intent extra. When it equals "1", the bottom bar is hidden at the end of every
     * detail render, which overrides the visibility chosen from daily_id.
     */
    private String message;

    /**
     * The title and url come from the detail response, and the description is built in initData
     * from the date. Until the response arrives they stay empty, so sharing earlier opens the
     * dialog with empty title and url.
     */
    private String mFx_title = "", mFx_url = "", mFx_Description = "";// 分享所用字段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_of_the_log_details);
        // Registration must happen before any comments_Event is posted so onEvent can receive it.
        // onDestroy removes it.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewOper();
        // The order matters: initView creates the adapters and title view that initData and the
        // response handlers write to, and initViewOper attaches listeners to those same adapters.
        initSwipeRefreshLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding the destroyed activity and from calling
        // init_pl on it.
        EventBus.getDefault().unregister(this);
    }

    //加载动画
    private void initSwipeRefreshLayout() {
        //设置下拉进度的背景颜色
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下拉进度的主题颜色
        swipeRefreshView.setColorSchemeResources(R.color.c409dfe);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新时延迟重新请求数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetTaskReportDetail();
                        swipeRefreshView.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_construction_of_the_log_details_finish);
        mTitle = findViewById(R.id.activity_construction_of_the_log_details_title);
        mButton_fx = findViewById(R.id.activity_construction_of_the_log_details_fx);
        mButton = findViewById(R.id.activity_construction_of_the_log_details_button);
        mButtonLinear = findViewById(R.id.activity_construction_of_the_log_details_button_linear);

        mRecycler_xq = findViewById(R.id.activity_construction_of_the_log_details_recycler);
        mRecycler_wttb = findViewById(R.id.activity_construction_of_the_log_details_recycler_two);
        mRecycler_pl = findViewById(R.id.activity_construction_of_the_log_details_recycler_three);
        mRecyclerRzxx = findViewById(R.id.activity_construction_of_the_log_details_rzxx);
        swipeRefreshView = findViewById(R.id.activity_construction_of_the_log_details_SwipeRefreshLayout);
        // 详情Adapter设置
        mRecycler_xq.setLayoutManager(new LinearLayoutManager(act) {
            // All four lists report that they cannot scroll vertically, so none of them scrolls on
            // its own.
            @Override
            public boolean canScrollVertically() {
                //Boolean值，即是否允许RecyclerView垂直方向滑动，传true即表示允许
                return false;
            }
        });
        // Each adapter starts with a null list and is attached at once. The response handlers
        // later pass real lists through updataList.
        mAdapter_xq = new construction_log_details_Adapter(act);
        mAdapter_xq.updataList(null, "");
        mRecycler_xq.setAdapter(mAdapter_xq);
        // 问题Adapter设置
        mRecycler_wttb.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                //Boolean值，即是否允许RecyclerView垂直方向滑动，传true即表示允许
                return false;
            }
        });
        mAdapter_wttb = new Add_wttb_Adapter(act, act, null);// 问题
        mAdapter_wttb.updataList(null);
        mRecycler_wttb.setAdapter(mAdapter_wttb);
        // 评论Adapter设置
        mRecycler_pl.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                //Boolean值，即是否允许RecyclerView垂直方向滑动，传true即表示允许
                return false;
            }
        });
        mAdapter_pl = new Look_comments_question_Adapter(act, false);
        // The two empty strings here are replaced in json_pl by "1" and the total reply count.
        mAdapter_pl.updataList(null, "", "", true);
        mRecycler_pl.setAdapter(mAdapter_pl);
        // 日志Adapter设置
        mRecyclerRzxx.setLayoutManager(new LinearLayoutManager(act) {
            @Override
            public boolean canScrollVertically() {
                //Boolean值，即是否允许RecyclerView垂直方向滑动，传true即表示允许
                return false;
            }
        });
        mAdapterRzxx = new construction_log_details_Adapter(act);
        mAdapterRzxx.updataList(null, "");
        mRecyclerRzxx.setAdapter(mAdapterRzxx);
    }

    //评论成功后调用评论数据
    @Subscribe
    public void onEvent(comments_Event event) {
        // Reloads only the comments, using whatever daily_id the last detail response set. The log
        // details are not fetched again.
        init_pl();
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        // The date is sent to the server exactly as passed. It is also used for the title and the
        // share description.
        date = intent.getStringExtra("date");//传过来的时间
        mproject_id = intent.getStringExtra("mproject_id");//传过来项目id
        message = intent.getStringExtra("message");

        mFx_Description = date + "  施工日志";
        String title = "";
        if (!date.equals(""))
            try {
                // This drops the first five characters, so a ten-character yyyy-MM-dd value leaves
                // MM-dd. Any exception, such as a date shorter than five characters, is swallowed
                // and leaves the title empty.
                title = date.substring(5, date.length());
            } catch (Exception e) {
            }
        mTitle.setText(title + "  施工日志");

        // Sent only after the project id and date have been read from the intent, because the
        // request uses both.
        GetTaskReportDetail();
    }

    //施工日志详情
    private void GetTaskReportDetail() {
        String service = "V3En.Construction.GetReportDetail";

        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Construction_GetReportDetail(
                        service//服务名
                        , mproject_id//项目id
                        , date//时间
                )
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        // Code "200" passes the body to TaskReportDetail. "10101" clears stored
                        // preferences, calls ActivityCollectorTJ.finishAll and opens
                        // LoginActivity. Any other code shows the server's message as a toast.
                        if (code.equals("200")) {
                            TaskReportDetail(body);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    //详情解析渲染
    private void TaskReportDetail(String json) {
        // Fresh lists are built on each call, so a refresh replaces the rows instead of appending
        // to them.
        mDatas_xq = new ArrayList<>();
        mDatasRzxx = new ArrayList<>();
        // obj starts as an empty object so the log-info row built later still works when "data"
        // cannot be read; parsing_data then returns empty strings. One JSONException ends this
        // whole block, so a missing fill_status also leaves daily_id at its previous value.
        JSONObject obj = new JSONObject();
        String isTrue = "";
        String shutdate = "";
        try {
            obj = new JSONObject(json).getJSONObject("data");
            isTrue = obj.getString("fill_status");
            daily_id = obj.getString("daily_id");

            // This inner try keeps missing share fields from stopping the shutdate read that
            // follows.
            try {
                mFx_title = obj.getString("project_name");
                mFx_url = obj.getString("share_url");
            } catch (JSONException e) {
            }

            // shutdate stays "" when "shutdate" or its "status" is missing.
            shutdate = obj.getJSONObject("shutdate").getString("status");
        } catch (JSONException e) {
        }

        // A daily_id of "0" hides the bar and skips loading comments. Any other value loads
        // comments and shows the bar, including a value left over because the response lacked
        // daily_id.
        if (daily_id.equals("0")) {
            mButtonLinear.setVisibility(View.GONE);
        } else {
            init_pl();
            mButtonLinear.setVisibility(View.VISIBLE);
        }

        // Three cases follow. Status "" gives no stoppage row but all sections. "0" or "1" gives
        // only the type-6 row. Any other status gives both the row and the sections.
        if (!shutdate.equals(""))
            mDatas_xq.add(new details_constructor(6, obj.toString()));//停工原因
        if (!shutdate.equals("0") && !shutdate.equals("1")) {
            details_constructor mConstructor1 = new details_constructor(1, "施工概况");
            mDatas_xq.add(mConstructor1);//施工概况
            mDatas_xq.add(new details_constructor(2, obj.toString()));//详情
            mDatas_xq.add(new details_constructor(1, "进度详情"));//进度
            // Each gantt entry becomes a type-3 row carrying fill_status. Only when real_progress
            // is exactly the string "100" do its check entries follow directly after it as type-8
            // rows. A malformed entry is skipped without stopping the loop.
            JSONArray GanttArr = Utils_Json.getJSONArrayVal(obj, "gantt");//进度数组，根据数组长度创建item
            for (int i = 0; i < GanttArr.length(); i++) {
                try {
                    JSONObject itemObj = GanttArr.getJSONObject(i);
                    mDatas_xq.add(new details_constructor(3, itemObj.toString(), isTrue));// 工序
                    String progress = Utils_Json.getStrVal(itemObj, "real_progress");
                    if (progress.equals("100")) {
                        //关键工序节点
                        JSONArray check = Utils_Json.getJSONArrayVal(itemObj, "check");
                        for (int j = 0; j < check.length(); j++) {
                            mDatas_xq.add(new details_constructor(8, check.get(j).toString()));//关键工序节点
                        }
                    }
                } catch (JSONException e) {
                }
            }
            mDatas_xq.add(new details_constructor(1, "人员详情"));//劳动力
            try {
                JSONArray LabourArr = obj.getJSONArray("labour");
                for (int i = 0; i < LabourArr.length(); i++) {
                    // lg marks the row's position for layout. With three entries the rows get
                    // "top", "" and "bottom". A single entry gets "topbottom", because both tests
                    // pass.
                    String lg = "";//设置布局
                    if (i == 0)
                        lg = "top";
                    if (i == LabourArr.length() - 1)
                        lg = lg + "bottom";

                    mDatas_xq.add(new details_constructor(4, LabourArr.getJSONObject(i).toString(), lg));//填报人员
                }
            } catch (JSONException e) {
            }
            String remark = "";//如果工作概况为空则不展示概况
            try {
                remark = obj.getString("remark");
            } catch (JSONException e) {
            }
            String file = "";
            try {
                file = obj.getString("file");
            } catch (JSONException e) {
            }
            // The summary header and row appear only when fill_status is "true" and remark or file
            // has content. The literal "null" counts as empty for both, and "[]" also counts as
            // empty for file.
            if (isTrue.equals("true")
                    && (
                    (!remark.equals("") && !remark.equals("null")) ||
                            (!file.equals("") && !file.equals("null") && !file.equals("[]")))
            ) {
                mDatas_xq.add(new details_constructor(1, "工作概况"));//工作概况
                mDatas_xq.add(new details_constructor(5, obj.toString()));//工作概况item
            }
            //问题
            mDatas_wttb = new ArrayList<>();
            try {
                JSONArray proArray = obj.getJSONArray("problem");
                for (int i = 0; i < proArray.length(); i++) {
                    if (i == 0)
                        mDatas_xq.add(new details_constructor(1, "问题提报"));//问题提报
                    try {
                        mDatas_wttb.add(new add_wttb_item(1, proArray.get(i).toString()));//问题提报item
                    } catch (JSONException e) {
                    }
                }
            } catch (JSONException e) {
            }
        }

        //日志信息
        mDatasRzxx.add(new details_constructor(1, "日志信息"));//日志信息
        // This row is built for every shutdate value and after any parse failure. Missing fields
        // become empty strings through parsing_data.
        mDatasRzxx.add(new details_constructor(7//日志信息item
                , parsing_data(obj, "project_name")
                , parsing_data(obj, "project_address")
                , parsing_data(obj, "create_user")
                , parsing_data(obj, "created_at")
                , parsing_data(obj, "update_user")
                , parsing_data(obj, "updated_at")
        ));

        //渲染UI
        mAdapter_xq.updataList(mDatas_xq, shutdate);
        mAdapter_wttb.updataList(mDatas_wttb);

        mAdapterRzxx.updataList(mDatasRzxx);

        //判断底部评论按钮显示隐藏
        if (message != null && message.equals("1")) {
            mButtonLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" both for a missing key and for the literal string "null", so callers never see
     * "null" text.
     */
    private String parsing_data(JSONObject obj, String key) {
        String data = "";
        try {
            data = obj.getString(key);
            if (data.equals("null"))
                data = "";
        } catch (JSONException e) {
        }
        return data;
    }

    //评论数据
    private void init_pl() {
        // Handles result codes the same way as the detail request, but a "200" body goes to
        // json_pl.
        String service = "V3En.DailyComment.GetComment";

        ApiManager.getInstance().create(ApiService.class)
                .postV3En_DailyComment_GetComment(
                        service//服务名
                        , daily_id//id
                )
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            json_pl(body);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });

    }

    //评论数据解析渲染
    private void json_pl(String json) {
        // If "data" is missing or is not an array, an empty array is used instead. That gives an
        // empty list and a reply count of "0".
        JSONArray data;
        try {
            JSONObject obj = new JSONObject(json);
            data = obj.getJSONArray("data");
        } catch (JSONException e) {
            data = new JSONArray();
        }

        int reply = 0;
        mDatas_pl = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject itemjson = data.getJSONObject(i);
                mDatas_pl.add(itemjson.toString());
                //子评论集合
                JSONArray childrenjson = itemjson.getJSONArray("children");
                reply = reply + childrenjson.length();
            } catch (JSONException e) {
            }
        }
        // The total counts top-level comments plus all their children. For example, two comments,
        // one of which has three children, give "5".
        String replyCount = (mDatas_pl.size() + reply) + "";
        mAdapter_pl.updataList(mDatas_pl, "1", replyCount, true);
    }

    @Override
    public void initViewOper() {
        //施工进度详情跳转activity
        mAdapter_xq.setOnItemTypeClickListener(new construction_log_details_Adapter.OnItemTypeClickListener() {
            @Override
            public void onItemTypeClick(int position, String Type) {
                // The Type string comes from the clicked detail row and is forwarded together with
                // the project id.
                Intent mIntent = new Intent(act, Manual_for_detailsActivity.class);
                mIntent.putExtra("mproject_id", mproject_id);//传过来项目id
                mIntent.putExtra("Type", Type);//标签
                startActivity(mIntent);
            }
        });
        //分享
        mButton_fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util_Share.showDialog(act, mFx_title, mFx_url, "", mFx_Description);
            }
        });
        //评论条目跳转
        mAdapter_pl.setOnItemTypeClickListener(new Look_comments_question_Adapter.OnItemTypeClickListener() {
            @Override
            public void onItemTypeClick(int position, String id, String mId) {
                // This path and the 我要评论 button open the same screen with the same project, type
                // and daily_id. They differ only in that here ancestor_id and id come from the
                // clicked comment, while the button sends both empty.
                Intent mIntent = new Intent(act, Add_comments_Activity.class);
                mIntent.putExtra("xm_id", mproject_id);// 项目id
                mIntent.putExtra("type", "施工日志");
                mIntent.putExtra("daily_id", daily_id);
                mIntent.putExtra("ancestor_id", id);// 父评论id
                mIntent.putExtra("id", mId);// 评论id
                startActivity(mIntent);
            }
        });
        //我要评论
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(act, Add_comments_Activity.class);
                mIntent.putExtra("xm_id", mproject_id);// 项目id
                mIntent.putExtra("type", "施工日志");
                mIntent.putExtra("daily_id", daily_id);
                mIntent.putExtra("ancestor_id", "");// 父评论id
                mIntent.putExtra("id", "");// 评论id
                startActivity(mIntent);
            }
        });
        //关闭
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /*************权限请求回调***********/
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only delegates to the base class; no permission result is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //友盟统计
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics library after the base class has handled it.
        MobclickAgent.onPause(act);
    }
}
