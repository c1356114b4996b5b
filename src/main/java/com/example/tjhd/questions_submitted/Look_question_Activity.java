package com.example.tjhd.questions_submitted;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.questions_submitted.adapter.Look_comments_question_Adapter;
import com.example.tjhd.questions_submitted.adapter.Look_question_Adapter;
import com.example.tjhd.questions_submitted.constructor.Report_details;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//查看-问题提报详情
public class Look_question_Activity extends BaseActivity implements BaseInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_question);
        // Registration comes before initData so that a comments_Event posted while the first
        // request is running still triggers a reload.
        EventBus.getDefault().register(this);//订阅
        initView();//初始化全局
        initData();//初始化数据
        initViewOper();//监听
        initSwipeRefreshLayout();//下拉刷新
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a finished screen no longer receives
        // comments_Event and does not start requests after it is gone.
        EventBus.getDefault().unregister(this);//取消订阅
    }

    /**
     * Fires when a comments_Event is posted and refetches the whole report, so a new comment or
     * reply shows up in the track list.
     */
    @Subscribe
    public void onEvent(comments_Event event) {
        initItem();
    }
    private void initSwipeRefreshLayout() {
        //设置下拉进度的背景颜色，默认就是白色的
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下拉进度的主题颜色
        swipeRefreshView.setColorSchemeResources(R.color.c409dfe);

        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 延时1.2秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新表格
                        initItem();
                        //下拉刷新动画关闭
                        swipeRefreshView.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }
    private LinearLayout mLinear_top;
    private ImageView mLinear_top_image;
    private TextView mLinear_top_tv;
    /**
     * mButton_delete recalls the report, mButton_comment adds a top-level comment, and mButton
     * shows either the handle/rectify action or the confirm/accept action, chosen in Parse_json.
     */
    private Button mButton_delete, mButton_comment, mButton;
    private LinearLayout mLinear_button;
    private RecyclerView mRecycler;
    private RecyclerView mRecycler_pl;
    private ImageView mFinish;
    private Look_question_Adapter mAdapter;
    private Look_comments_question_Adapter mAdapter_pl;
    /**
     * Rows for mAdapter: type 1 is the whole data object, type 2 is a process row. The list is
     * replaced on every parse.
     */
    private ArrayList<Report_details> mDatas;
    /**
     * Each entry is the JSON text of one track item. Its children are counted separately into
     * ckplsum.
     */
    private ArrayList<String> mDatas_pl;
    /**
     * Report code from the intent. It is sent with every request and passed on to every follow-up
     * screen.
     */
    private String code = "";
    private String xm_id = "";
    /**
     * Compared only with "1". A null or any other value leaves the buttons as Parse_json set them.
     */
    private String message;//message不为空且值为1的话不可操作
    /**
     * Taken from the latest response and passed only to the acceptance screen, so it is empty
     * until the first successful load.
     */
    private String config_id = "";//验收使用
    private SwipeRefreshLayout swipeRefreshView;
    private TextView mTv_title;

    @Override
    public void initView() {
        mLinear_top = (LinearLayout) findViewById(R.id.activity_look_question_top);
        mLinear_top_image = (ImageView) findViewById(R.id.activity_look_question_top_image);
        mLinear_top_tv = (TextView) findViewById(R.id.activity_look_question_top_tv);
        mButton_delete = (Button) findViewById(R.id.activity_look_question_delete);
        mButton_comment = (Button) findViewById(R.id.activity_look_question_button_comment);
        mButton = (Button) findViewById(R.id.activity_look_question_button);
        mLinear_button = (LinearLayout) findViewById(R.id.activity_look_question_button_linear);
        mRecycler = (RecyclerView) findViewById(R.id.activity_look_question_recycler);
        mRecycler_pl = (RecyclerView) findViewById(R.id.activity_look_question_recycler_two);
        mFinish = (ImageView) findViewById(R.id.activity_look_question_finish);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.activity_look_question_SwipeRefreshLayout);
        mTv_title = (TextView) findViewById(R.id.activity_look_question_title);
        //  Recycler 初始化
        mRecycler.setLayoutManager(new LinearLayoutManager(act) {
            //禁止RecyclerView自身纵向滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new Look_question_Adapter(act);
        // The adapters get a null list at first and then show real rows only after Parse_json
        // supplies them.
        mAdapter.updataList(null);
        mRecycler.setAdapter(mAdapter);
        //  Recycler 初始化
        mRecycler_pl.setLayoutManager(new LinearLayoutManager(act) {
            //禁止RecyclerView自身纵向滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter_pl = new Look_comments_question_Adapter(act);
        // The placeholder count is an empty string and add is true until the first response
        // replaces them.
        mAdapter_pl.updataList(null, "1", "", true);
        mRecycler_pl.setAdapter(mAdapter_pl);
    }

    @Override
    public void initData() {
        Intent intent = act.getIntent();
        // Any of these extras may be null if the caller did not set it. code goes to the request
        // unchanged.
        code = intent.getStringExtra("code");
        xm_id = intent.getStringExtra("xm_id");
        message = intent.getStringExtra("message");

        initItem();
    }

    private void initItem() {
        // Every call shows the loading dialog, including reloads from events and recall, and each
        // callback path below dismisses it.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3En_ProblemBills_Item("V3En.ProblemBills.Item", code)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String string = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(string);
                        // The dialog is dismissed before branching, so the 200, 10101 and
                        // error-message paths all close it.
                        Util.dialog_dismiss();
                        if (code_result.equals("200")) {
                            // Retrofit runs enqueue callbacks on the Android main thread, which
                            // lets Parse_json update views directly.
                            Parse_json(string);
                        } else if (code_result.equals("10101")) {
                            // Result 10101 clears stored preferences, finishes every tracked
                            // activity and opens the login screen.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            String m = Utils_Json.getCode_msg(string);
                            Util.showToast(act, m);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only closes the dialog. The views keep what the last
                        // successful load showed, and no message is shown.
                        Util.dialog_dismiss();
                    }
                });
    }

    private void Parse_json(String string) {
        // Both lists are rebuilt from scratch, so data from an earlier response never mixes into a
        // reload.
        mDatas = new ArrayList<>();
        mDatas_pl = new ArrayList<>();

        //动作
        ArrayList<String> todo = new ArrayList<>();
        // These defaults stay in use when a key is missing. For example, an empty status reaches
        // neither banner branch and leaves the default orange banner with empty text.
        String type = "";
        String status = "";
        String problem_status = "";
        String main_id = "";
        String deadline = "";
        String finished_at = "";//完成时间
        int ckplsum = 0;

        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONObject j_data = jsonObject.getJSONObject("data");
            // config_id is read outside the inner try, so it is still updated when a later main
            // field is missing.
            config_id = Utils_Json.getStrVal(j_data, "config_id");
            //主信息
            try {
                // All five reads share one try block. If problem_status is missing, for example,
                // then main_id, deadline and finished_at keep their empty defaults.
                type = j_data.getString("type");
                status = j_data.getString("status");
                problem_status = j_data.getString("problem_status");
                try {
                    main_id = j_data.getString("main_id");
                    if (main_id == null) {
                        main_id = "0";
                    }
                } catch (JSONException e) {
                    // main_id starts as the empty string, so a missing main_id key ends as ""
                    // here, and the recall button below then stays hidden.
                    if (main_id != null) {
                        main_id = "";
                    } else {
                        main_id = "0";
                    }
                }
                deadline = j_data.getString("deadline");
                finished_at = j_data.getString("finished_at");
            } catch (JSONException e) {

            }

            //主要内容
            mTv_title.setText(type.equals("problem") ? "\u95ee\u9898\u63d0\u62a5\u8be6\u60c5" : "\u9500\u9879\u6574\u6539\u8be6\u60c5");
            // The first row always exists once data parses, whatever the nested blocks below
            // manage to read.
            mDatas.add(new Report_details(1, j_data.toString()));

            //动态列表process
            try {
                // Only element 0 of process becomes rows. The full array string goes with each row
                // for the adapter to use.
                JSONArray process = j_data.getJSONArray("process");
                if (process.length() > 0) {
                    JSONObject process_data = process.getJSONObject(0);
                    try {
                        boolean isxl = false;
                        // isxl is true whenever there is more than one process entry. For example,
                        // a length of 3 gives true, and a length of 1 gives false.
                        if (process.length() != 1) {
                            isxl = true;
                        }
                        mDatas.add(new Report_details(2, process_data.toString(), isxl, type, "\u5904\u7406|\u6574\u6539", process.toString()));
                        String confirm_at = process_data.getString("confirm_at");
                        // A second row for the same entry is added only when confirm_at is neither
                        // empty nor the text "null". If confirm_at is missing, the exception
                        // leaves just the first row.
                        if (!confirm_at.equals("") && !confirm_at.equals("null")) {
                            mDatas.add(new Report_details(2, process_data.toString(), false, type, "\u786e\u8ba4|\u9a8c\u6536", process.toString()));
                        }
                    } catch (JSONException e) {

                    }

                }
            } catch (JSONException e) {

            }

            //动作
            try {
                JSONArray process = j_data.getJSONArray("todo");
                for (int a = 0; a < process.length(); a++) {
                    String todo_txt = process.getString(a);
                    todo.add(todo_txt);
                }
            } catch (JSONException e) {

            }
            //追踪
            try {
                JSONArray ck = j_data.getJSONObject("track").getJSONArray("items");
                for (int a = 0; a < ck.length(); a++) {
                    try {
                        JSONObject ck_data = ck.getJSONObject(a);
                        // The item is added before its children are read, so an item without a
                        // children array still appears but adds nothing to ckplsum.
                        mDatas_pl.add(ck_data.toString());
                        JSONArray children = ck_data.getJSONArray("children");
                        ckplsum += children.length();
                    } catch (JSONException e) {

                    }
                }
            } catch (JSONException e) {

            }
        } catch (JSONException e) {

        }

        //底部状态
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);//创建SimpleDateFormat对象
        // The current time uses the same yyyy-MM-dd HH:mm:ss shape that Util receives for deadline
        // in the calls below.
        String dqsj = format.format(new Date());//当前时间
        int Gap = Util.getGapCount(deadline, dqsj);//相差天数
        // add becomes false only for status 3 and is passed to the comments adapter.
        boolean add = true;
        String text = "";
        String textcolor = "#FFA200";
        String backgroundcolor = "#FFF8E5";
        int image_id = R.drawable.activity_visible_set_image;
        // Status 2 picks a banner from problem_status and deadline. Status 3 picks the grey voided
        // banner. Any other status keeps the defaults set above.
        if (status.equals("2")) {
            // panduan chooses the branch: 1 means the deadline is still ahead, 2 means it is
            // today, and any other value falls to the overdue branch with red colours.
            int panduan = Util.getTimeCompareSize(deadline, dqsj);
            textcolor = "#FF9600";
            if (problem_status.equals("3")) {//已完成
                text = "\u5f53\u524d\u95ee\u9898\u5df2\u4e8e" + Util.nYr_HH(finished_at, "\u5e74\u6708\u65e5") + (type.equals("problem") ? "\u5904\u7406\u5b8c\u6210" : "\u9500\u9879\u5b8c\u6210");
                textcolor = "#4DE8C8";
                backgroundcolor = "#E2FAF3";
                image_id = R.drawable.activity_registered_ywc;
            } else {
                if (panduan == 1) {//未到期
                    text = (type.equals("problem") ? "\u4eca\u5929\u79bb\u5904\u7406\u671f\u9650\uff08" : "\u4eca\u5929\u79bb\u6574\u6539\u671f\u9650\uff08") + Util.nYr_HH(deadline, "\u5e74\u6708\u65e5") + "\uff09";
                    // Gap is added as a plain day count. For example, a deadline three days ahead
                    // with getGapCount returning 3 adds 3 to the text.
                    text = text + "\u8fd8\u6709" + Gap + "\u5929";
                } else if (panduan == 2) {//今天
                    text = type.equals("problem") ? "\u4eca\u5929\u662f\u5904\u7406\u671f\u9650\uff08" : "\u4eca\u5929\u662f\u6574\u6539\u671f\u9650\uff08";
                    text = text + Util.nYr_HH(deadline, "\u5e74\u6708\u65e5") + "\uff09\u622a\u6b62\u65e5";
                } else {//超出
                    text = type.equals("problem") ? "\u4eca\u5929\u79bb\u5904\u7406\u671f\u9650\uff08" : "\u4eca\u5929\u79bb\u6574\u6539\u671f\u9650\uff08";
                    text = text + Util.nYr_HH(deadline, "\u5e74\u6708\u65e5") + "\uff09";
                    text = text + "\u5df2\u903e\u671f" + Gap + "\u5929";
                    textcolor = "#FF5050";
                    backgroundcolor = "#FFEAEA";
                    image_id = R.drawable.activity_registered_gth;
                }
            }
        } else if (status.equals("3")) {//作废状态
            add = false;
            textcolor = "#999999";
            backgroundcolor = "#EBEBEB";
            text = type.equals("problem") ? "\u539f\u8ba1\u5212\u5904\u7406\u671f\u9650\uff08" : "\u539f\u8ba1\u5212\u6574\u6539\u671f\u9650\uff08";
            text = text + Util.nYr_HH(deadline, "\u5e74\u6708\u65e5") + "\uff09";
            image_id = R.drawable.activity_registered_gth_gray;
        }
        // Color.parseColor gets only the fixed hex literals chosen above, so these calls get
        // well-formed colour strings.
        mLinear_top.setBackgroundColor(Color.parseColor(backgroundcolor));
        mLinear_top_tv.setText(text);
        mLinear_top_tv.setTextColor(Color.parseColor(textcolor));
        mLinear_top_image.setImageResource(image_id);

        //填充数据
        mAdapter.updataList(mDatas);
        // The count string is top-level items plus all children. For example, 2 items with 1 and 3
        // children give 2 + 4 = 6, passed as "6".
        mAdapter_pl.updataList(mDatas_pl, "1", (mDatas_pl.size() + ckplsum) + "", add);
        // This listener is set again on every parse. Tapping an entry opens the comment screen
        // with that entry's content as id, while the bottom comment button sends an empty id.
        mAdapter_pl.setOnItemTypeClickListener(new Look_comments_question_Adapter.OnItemTypeClickListener() {
            @Override
            public void onItemTypeClick(int position, String id, String content) {
                Intent intent = new Intent(act, Add_comments_Activity.class);
                intent.putExtra("xm_id", xm_id);
                intent.putExtra("type", "\u95ee\u9898\u63d0\u62a5");
                intent.putExtra("id", content);
                intent.putExtra("code", code);
                startActivity(intent);
            }
        });
        //按钮动作
        if (todo.contains("RECALL") && main_id.equals("0")) {
            mButton_delete.setVisibility(View.VISIBLE);
        } else {
            mButton_delete.setVisibility(View.INVISIBLE);
        }

        if (todo.contains("COMMENT")) {
            mButton_comment.setVisibility(View.VISIBLE);
        } else {
            mButton_comment.setVisibility(View.GONE);
        }


        // When both DOING and CONFIRM are present, DOING wins. The label is picked by type and
        // later read back by mButton's click handler.
        if (todo.contains("DOING") || todo.contains("CONFIRM")) {
            String butt = "";
            if (todo.contains("DOING")) {
                butt = type.equals("problem") ? "\u5904\u7406" : "\u6574\u6539";
            } else {
                butt = type.equals("problem") ? "\u786e\u8ba4" : "\u9a8c\u6536";
            }
            mButton.setText(butt);
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
        }
        // This check must run after the two buttons' visibility is set above, because it hides the
        // bar only when neither of them shows.
        if (mButton_comment.getVisibility() == View.GONE && mButton.getVisibility() == View.GONE) {
            mLinear_button.setVisibility(View.GONE);
        } else {
            mLinear_button.setVisibility(View.VISIBLE);
        }
        //message不为空且值为1的话不可操作
        if (message != null && message.equals("1")) {
            mButton_delete.setVisibility(View.GONE);
            mLinear_button.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewOper() {
        // Only rows whose type string equals the construction-log literal react. They open the log
        // details with id passed as the date and xm_id as the project.
        mAdapter.setOnItemTypeClickListener(new Look_question_Adapter.OnItemTypeClickListener() {
            @Override
            public void onItemTypeClick(int position, String id, String type) {
                if (type.equals("\u65bd\u5de5\u65e5\u5fd7")) {
                    Intent intent = new Intent(act, Construction_of_the_log_details_Activity.class);
                    intent.putExtra("date", id);
                    intent.putExtra("mproject_id", xm_id);
                    act.startActivity(intent);
                }
            }
        });

        mButton_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, Add_comments_Activity.class);
                intent.putExtra("xm_id", xm_id);
                intent.putExtra("type", "\u95ee\u9898\u63d0\u62a5");
                // An empty id marks a new top-level comment, unlike the reply path set up in
                // Parse_json.
                intent.putExtra("id", "");
                intent.putExtra("code", code);
                startActivity(intent);
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button's own text, so these literals must match
                // the ones Parse_json passes to setText, or a tap does nothing.
                String text = mButton.getText().toString().trim();
                if (text.equals("\u5904\u7406") || text.equals("\u6574\u6539")) {
                    Intent intent = new Intent(act, Add_question_rectification_Activity.class);
                    intent.putExtra("code", code);
                    // The label itself is passed as type, so the next screen can tell handling
                    // from rectification, or confirmation from acceptance.
                    intent.putExtra("type", text);
                    startActivity(intent);
                } else if (text.equals("\u786e\u8ba4") || text.equals("\u9a8c\u6536")) {
                    Intent intent = new Intent(act, Add_acceptance_results_Activity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("type", text);
                    intent.putExtra("config_id", config_id);
                    startActivity(intent);
                }


            }
        });
        mButton_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String butt = "\u786e\u5b9a";
                // The theme argument 5 is passed to the Builder as it stands. Because of
                // setCancelable(false), the dialog closes only through one of its two buttons.
                AlertDialog builder = new AlertDialog.Builder(act, 5)
                        .setTitle("")
                        .setMessage("\u662f\u5426\u64a4\u56de\uff1f\u64a4\u56de\u540e\u65e0\u6cd5\u6062\u590d")
                        .setNegativeButton(butt, new DialogInterface.OnClickListener() {//设置确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button carries the confirm label and starts the
                                // recall by sending status "1" for this code. The positive button
                                // carries the cancel label and does nothing.
                                ApiManager.getInstance().create(ApiService.class).postV3En_ProblemBills_ChangeStatus("V3En.ProblemBills.ChangeStatus", code, "1")
                                        .enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                String string = responseCode.getBodyString(response);
                                                String code_result = Utils_Json.getCode_result(string);
                                                if (code_result.equals("200")) {
                                                    ToastUi.getToastEmail().ToastShow_textview(act, null, "\u64a4\u56de\u6210\u529f");
                                                    initItem();
                                                } else if (code_result.equals("10101")) {
                                                    Utils_Sp.DeleteAll(act);
                                                    ActivityCollectorTJ.finishAll(act);
                                                    startActivity(new Intent(act, LoginActivity.class));
                                                } else {
                                                    String m = Utils_Json.getCode_msg(string);
                                                    Util.showToast(act, m);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                // This callback does not show or dismiss the loading
                                                // dialog, because initItem handles the dialog on
                                                // success.
                                                Util.showToast(act, "撤回失败");
                                            }
                                        });
                            }
                        }).setPositiveButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {//设置取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(false).show();
                // getButton returns the buttons only after show(), which is why the colours are
                // set after the dialog appears.
                builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#409dfe"));
                builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#409dfe"));
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes the screen, and onDestroy then unregisters it from EventBus.
                finish();
            }
        });
    }


}
