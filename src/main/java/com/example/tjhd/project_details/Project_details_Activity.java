/*
 * Shows one project's home screen, made of a permission-driven module pager, a grouped to-do list,
 * and buttons for the construction calendar and the material log, and it may start an automatic
 * location clock-in. On launch GetMenu fetches permissions into the static authMap and module
 * lists. parsing_auth then sets button visibility, rebuilds the pager and calls mData_list, whose
 * reply parsing_json turns into adapter rows. Picking a calendar date or a to-do row goes through
 * CheckReport, which asks the server whether that day is filled and opens the fill screen in fill
 * or edit mode. whetherPunch reads the clock config on its own and, inside an allowed time window,
 * asks for location permission and sends a clock-in. EventBus messages, pull-to-refresh and
 * onRestart re-run the permission or to-do fetches, and any reply carrying code "10101" clears
 * stored prefs, finishes the tracked activities and opens the login screen.
 */
package com.example.tjhd.project_details;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.progress_fill.ProgressFillActivity;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.tjhd.project_details.attendance.automaticPunchIn;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressDAOImpl;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressInfo;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.add_date_Dialog;
import com.example.tjhd.project_details.construction_process.tool.Refresh_dban;
import com.example.tjhd.project_details.dialog.Terms_dialog;
import com.example.tjhd.project_details.event.refreshAuth;
import com.example.tjhd.project_details.fragment.fragment_project_details;
import com.example.tjhd.project_details.fragment.project_viewPager;
import com.example.tjhd.project_details.material_control.dailyRecord.materialDailyStateActivity;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.please_pay.constructor.pay_eventbus;
import com.example.tjhd.project_details.project_todo.adapter.todo_fragment_Adapter;
import com.example.tjhd.project_details.project_todo.tool.todo;
import com.example.tjhd.project_details.starts.view.MySwipeRefreshLayout;
import com.example.utils.TopWindowUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wz.caldroid.date_bean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreate calls the three init hooks in a fixed order: views first, then intent data, then
 * listeners. Reversing initView and initData would break, because initData writes to the title
 * view and starts callbacks that use mAdapter.
 */
public class Project_details_Activity extends BaseActivity implements BaseInterface {
    private ImageView mFinish;
    private MySwipeRefreshLayout swipeRefreshView;//刷新控件
    private TextView mTitle_tv;
    private RecyclerView mRecycler;
    private TextView mRecycler_tv;
    private Button mButtonTask;
    private Button mButtonMaterial;
    private LinearLayout mButtonLinear;

    /**
     * These start as "" and only receive intent values in initData. initView runs before that, so
     * the adapter's first upDataList call sees these empty strings.
     */
    private String project_id = "";
    private String enterprise_id = "";
    private String enterprise_eid = "";
    private String project_name = "";
    private String global_id = "";
    private String address = "";
    private String duty = "";

    /**
     * Maps a permission id to its access level, and only for entries whose level is not "BAN". It
     * is public static so other classes can read the same map. It is cleared and refilled on every
     * permission reply and also handed to the adapter on each list update.
     */
    public static Map<String, String> authMap = new HashMap<>();
    private ArrayList<todo> mDatas;
    private todo_fragment_Adapter mAdapter;

    private project_viewPager viewPager;
    private LinearLayout viewPager_linear;
    /**
     * Cleared by init_Delay_dissmissdialog. The delayed loading dialog appears only if this is
     * still true when the one-second timer ends.
     */
    private boolean is_dialog = true;//是否显示dialog
    private ArrayList<Fragment> fragment_list = new ArrayList<Fragment>();
    /**
     * The last page the user selected. It survives pager rebuilds, so a refresh can return to the
     * second page if that page still exists.
     */
    private int viewPager_position = 0;
    private View viewPager_view;

    private ScrollView mScrollView;
    private TextView mTv_terms;
    /**
     * The last state reported by the pager listener. 0 is ViewPager's idle state, and it is
     * checked before the adapter is replaced.
     */
    private int onPageScrollStateChanged = 0;
    /**
     * Kept in a field so the previous listener can be removed before a new one is added on each
     * rebuild.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Each entry is one ROUTE entry's JSON text. Both lists are null until the first permission
     * reply is parsed.
     */
    private static ArrayList<String> module_one;
    private static ArrayList<String> module_two;

    //事件总线接受刷新auth
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void XXX(refreshAuth msg) {
        // Reloads permissions without auto-opening the terms dialog. The permission parse then
        // reloads the to-do list as well.
        GetMenu(false);//刷新auth
    }

    //接受出入库刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void XXX(Refresh_dban msg) {
        // Refetches only the to-do list. Permissions and the pager are left as they are.
        mData_list();//获取待办信息
    }
    //请款刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void XXX(pay_eventbus msg) {
        // Same as above. A payment-request event refreshes only the to-do rows.
        mData_list();//获取待办信息
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);
        // Paired with unregister in onDestroy. The three subscriber methods above receive events
        // only while this screen is registered.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewOper();
        //刷新控件设置
        initSwipeRefreshLayout();
        // Makes sure the app's storage folder exists before any screen opened from here needs it.
        initFile();
        // The clock-in check runs as its own request, independent of the permission fetch started
        // in initData.
        whetherPunch();
    }

    /**
     * 刷新控件设置
     */
    private void initSwipeRefreshLayout() {
        // 设置下拉进度的背景颜色，默认就是白色的
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        swipeRefreshView.setColorSchemeResources(R.color.item_list_two3);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The 1.2 s delay keeps the spinner visible for a moment. The spinner is stopped
                // right after GetMenu is queued, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetMenu(false);//获取权限信息
                        swipeRefreshView.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }


    @Override
    public void initView() {
        swipeRefreshView = findViewById(R.id.activity_project_details_SwipeRefreshLayout);
        mFinish = findViewById(R.id.activity_project_details_finish);
        mTitle_tv = findViewById(R.id.activity_project_details_title_tv);
        mRecycler = findViewById(R.id.activity_project_details_recyclerView);
        mRecycler_tv = findViewById(R.id.activity_project_details_recyclerView_tv);
        mButtonTask = findViewById(R.id.activity_project_details_button_task);
        mButtonMaterial = findViewById(R.id.activity_project_details_button_material);
        mButtonLinear = findViewById(R.id.activity_project_details_button_linear);
        viewPager = findViewById(R.id.activity_project_details_viewpager);
        viewPager_linear = findViewById(R.id.activity_project_details_viewpager_linear);
        viewPager_view = findViewById(R.id.activity_project_details_viewpager_linear_view);

        mScrollView = findViewById(R.id.activity_project_details_ScrollView);
        mTv_terms = findViewById(R.id.activity_project_details_terms);

        //RecyclerView
        mRecycler.setLayoutManager(new LinearLayoutManager(act){
                   @Override
                public boolean canScrollVertically() {
                    // The list never scrolls by itself, so vertical scrolling is left to the
                    // parent views holding it.
                    return false;//禁止滑动
                }
        });

        mAdapter = new todo_fragment_Adapter(act);
        // First call passes a null list and the default "" ids, because initData has not run yet.
        // parsing_json later supplies real rows and values through the same method.
        mAdapter.upDataList(null, project_id, enterprise_eid, enterprise_id, project_name,global_id , authMap, duty);
        mRecycler.setAdapter(mAdapter);
    }


    @Override
    public void initData() {
        Intent intent = act.getIntent();
        // An extra missing from the intent becomes null here, replacing the "" default.
        project_id = intent.getStringExtra("project_id");
        enterprise_id = intent.getStringExtra("enterprise_id");
        project_name = intent.getStringExtra("project_name");
        enterprise_eid = intent.getStringExtra("enterprise_eid");
        global_id = intent.getStringExtra("global_id");
        address = intent.getStringExtra("address");
        duty = intent.getStringExtra("duty");

        // Published for code that reads the current project's global id. It is cleared again in
        // onDestroy.
        Utils_Sp.global_Id = global_id;

        mTitle_tv.setText(project_name);

        // true lets the first permission reply auto-open the terms dialog, while every later
        // refresh passes false. The loading dialog is scheduled after the request is queued: if
        // the reply arrives within a second, is_dialog is already false and no dialog appears.
        GetMenu(true);//获取用户权限
        //延迟1秒再展示dialog,不会有卡顿感
        init_Delay_showdialog();
    }

    /**
     * 获取用户权限
     */
    private void GetMenu(boolean is_show_Terms) {
        // Fetches this project's menu permissions by global_id. "200" goes to parsing; "10101"
        // clears stored prefs, finishes every tracked activity and opens login; any other code
        // shows the server message as a toast.
        ApiManager.getInstance().create(ApiService.class).postEnterprise_Project_GetMenu("Enterprise.Project.GetMenu", global_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    parsing_auth(json, is_show_Terms);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }

                // Runs for every response code, so the loading dialog and any pending delayed show
                // are both cancelled. onFailure does the same.
                init_Delay_dissmissdialog();//取消加载动画
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                init_Delay_dissmissdialog();//取消加载动画
            }
        });
    }

    /**
     * Returns the live static list. It is null before the first successful permission reply. Each
     * parse assigns a new list, so a reference obtained earlier keeps the old content.
     */
    public static ArrayList<String> getModule_one() {
        return module_one;
    }


    public static ArrayList<String> getModule_two() {
        return module_two;
    }

    /**
     * 解析获取到的用户权限
     *
     * @param json
     */
    private void parsing_auth(String json, boolean is_show_Terms) {
        // Cleared before refilling, so permissions removed on the server disappear here too.
        if (authMap.size() != 0) {
            authMap.clear();
        }

        // If a JSONException is thrown partway, the entries read so far are kept and the rest of
        // the reply is dropped. The two module lists always exist after this point, because they
        // are created before parsing starts.
        try {
            module_one = new ArrayList<>();
            module_two = new ArrayList<>();
            JSONArray new_auth = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < new_auth.length(); i++) {
                JSONObject json_auth = new_auth.getJSONObject(i);
                String attribute = json_auth.getString("attribute");
                // "BAN" entries are skipped entirely: they get no module slot and no authMap key.
                // A later lookup for them returns null, the same as for an unknown id.
                if (!json_auth.getString("auth").equals("BAN")) {
                    if (attribute.equals("ROUTE")) {
                        // The reply's order is kept. For example, 13 visible ROUTE entries put the
                        // first 10 in module_one and the last 3 in module_two.
                        if (module_one.size() < 10) {//前面十个模块放到第一界面
                            module_one.add(json_auth.toString());
                        } else {
                            module_two.add(json_auth.toString());
                        }
                    }
                    // Non-ROUTE entries still land in the map, so they can drive buttons and the
                    // terms check without becoming pager modules. If an id repeats, the later
                    // entry overwrites the earlier one.
                    authMap.put(json_auth.getString("id"), json_auth.getString("auth"));
                }
            }
        } catch (JSONException e) {
        }

        // Button visibility reads authMap, so it is set only after the map is rebuilt.
        buttonVisible();//设置button显示or隐藏

        //条款不为空且第一次登入就自动show
        if(is_show_Terms && authMap.get("tzzt") != null)
        show_terms_dialog(true);

        // Chained here, so every permission refresh also reloads the to-do list and passes the new
        // authMap to the adapter.
        mData_list();//获取待办信息
        // The fragments are recreated each time. fragment_list is the same list object the adapter
        // holds, so clearing it also changes what an existing adapter sees.
        fragment_list.clear();

        // Width in dp for viewPager_linear: 14 with one page, doubled to 28 when a second page
        // exists.
        float viewPager_width = 14f;//viewPager 宽度
        boolean viewPager_is_no_Scroll = true;//viewpager是否禁止滑动
        // The first page is always built, even when module_one is empty. In that case the strip is
        // hidden further down.
        fragment_list.add(new fragment_project_details(1));//传1和2是为了区分不同的listview初始化
        if (module_two.size() != 0) {
            viewPager_width = 28f;
            fragment_list.add(new fragment_project_details(2));
            viewPager_is_no_Scroll = false;
        }
        //onPageScrollStateChanged == 0 说明viewpager闲置状态，避免移动画面，重复设置adapter
        if (onPageScrollStateChanged == 0) {
            // The adapter is replaced only while the pager is idle. A refresh that lands mid-swipe
            // therefore keeps the current adapter instead of resetting the page under the user's
            // finger.
            viewPager.setAdapter(new Construction_Adapter(getSupportFragmentManager(), fragment_list));
        }

        //viewpager 不支持wrap_content,需要动态设置viewpager宽度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager_linear.getLayoutParams();
        // Converted from dp to pixels before assignment, because LayoutParams width is in pixels.
        params.width = (int) Util.dip2px(act, viewPager_width);
        viewPager_linear.setLayoutParams(params);

        //隐藏viewpager
        if (module_one.size() == 0) {
            // module_two only fills after module_one already holds 10 entries. An empty module_one
            // therefore means no modules at all, and the strip is hidden.
            viewPager_linear.setVisibility(View.GONE);
        } else {
            viewPager_linear.setVisibility(View.VISIBLE);
        }

        // Returns to page 1 only if the user was last on it and a second page exists this time.
        // Otherwise the second-page marker view is hidden.
        if (viewPager_position == 1 && !viewPager_is_no_Scroll) {
            viewPager.setCurrentItem(1);
            viewPager_view.setVisibility(View.VISIBLE);
        } else {
            viewPager_view.setVisibility(View.GONE);
        }

        // Swiping is blocked when only one page exists.
        viewPager.setNoScroll(viewPager_is_no_Scroll);

        // Removing the old listener first keeps a single listener after repeated refreshes. On the
        // first call the field is still null.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so the next rebuild can restore this page. The marker view shows only
                // while off page 0.
                viewPager_position = position;
                if (position == 0) {
                    viewPager_view.setVisibility(View.GONE);
                } else {
                    viewPager_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Read by the next parsing_auth to decide whether it may replace the adapter.
                onPageScrollStateChanged = state;
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 通过权限设置Button的显示or隐藏
     */
    private void buttonVisible() {
        // Each button shows only when its permission is exactly "RW". A missing key or any other
        // level hides it.
        mButtonTask.setVisibility((authMap.get("tbsgrz") == null || !authMap.get("tbsgrz").equals("RW")) ? View.GONE : View.VISIBLE);
        mButtonMaterial.setVisibility((authMap.get("tbclrz") == null || !authMap.get("tbclrz").equals("RW")) ? View.GONE : View.VISIBLE);
        // The container is hidden when both buttons are hidden, so no empty strip is left behind.
        mButtonLinear.setVisibility((mButtonTask.getVisibility() == View.VISIBLE || mButtonMaterial.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);//linear


    }

    /**
     * 获取待办列表
     */
    private void mData_list() {

        // Today's date, in yyyy-MM-dd, is sent with the project id. The list therefore depends on
        // the device's current date.
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(now);
        // Uses the same response-code handling as GetMenu. A network failure is ignored and the
        // current rows stay on screen.
        ApiManager.getInstance().create(ApiService.class).postV3En_ToDoList_GetTodoList("V3En.ToDoList.GetTodoList", project_id, date, "false")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);
                        if (code.equals("200")) {
                            parsing_json(json);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });

    }

    /**
     * JsonObject  读取数值
     *
     * @param jsonobject
     * @param key
     * @return
     */
    private JSONArray getJSONArray(JSONObject jsonobject, String key) {
        // A null object and a missing or non-array key both return an empty array. Each section
        // loop in parsing_json then simply runs zero times.
        if (jsonobject == null) return new JSONArray();
        try {
            return jsonobject.getJSONArray(key);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * 解析获取的数据
     *
     * @param json
     */
    private void parsing_json(String json) {
        JSONObject get_data = null;
        try {
            // If "data" is missing, get_data stays null and every section below becomes empty,
            // which ends in the empty-state text.
            get_data = new JSONObject(json).getJSONObject("data");
        } catch (JSONException e) {
        }
        JSONArray payment = getJSONArray(get_data, "payment");//付款  订单
        JSONArray material = getJSONArray(get_data, "material");//材料  订单
        JSONArray problem = getJSONArray(get_data, "problem");//问题  反馈
        JSONArray rectify = getJSONArray(get_data, "rectify");//整改  反馈
        JSONArray change = getJSONArray(get_data, "change");//变更  反馈
        JSONArray qualityInspect = getJSONArray(get_data, "qualityInspect");//质检验收
        JSONArray diary = getJSONArray(get_data, "diary");//动态
        JSONArray diary_comment = getJSONArray(get_data, "diary_comment");//动态评论


        JSONArray completed = getJSONArray(get_data, "completed");//竣工验收
        JSONArray settlementLwjs = getJSONArray(get_data, "settlementLwjs");//劳务结算
        JSONArray settlementJgjs = getJSONArray(get_data, "settlementJgjs");//竣工结算


        JSONObject json_task = null;


        JSONArray task = null;

        try {
            if (get_data != null) {
                // The material-control rows are nested under data.task.cl. A missing task object
                // throws and is caught into an empty array. A null get_data leaves json_task null,
                // and getJSONArray then returns an empty array.
                json_task = get_data.getJSONObject("task");
            }
            task = getJSONArray(json_task, "cl");

        } catch (JSONException e) {
            task = new JSONArray();
        }


        // Rebuilt from scratch on every reply. The order of the sections below is the order in
        // which they are displayed.
        mDatas = new ArrayList<>();

        // num marks that the section title is still pending. It is reset to 1 before each section
        // that uses it.
        int num = 1;//分组标题只加一次
        for (int i = 0; i < payment.length(); i++) {
            try {
                JSONObject is_aboutMe = payment.getJSONObject(i);
                // Only payments whose aboutMe reads "true" count. The title is added on the first
                // match, so a section made only of other users' payments shows no title. A row
                // without aboutMe throws and is skipped.
                if (!is_aboutMe.getString("aboutMe").equals("true")) continue;//只统计关于我的
                if (num != 0) {
                    num = 0;
                    mDatas.add(new todo(0, "请款"));//设置分组标题
                }
                // The first argument picks the adapter's row kind. In this method 0 is used only
                // for section titles.
                mDatas.add(new todo(8, payment.get(i).toString()));
            } catch (JSONException e) {
            }

        }

        num = 1;
        for (int i = 0; i < diary.length(); i++) {
            if (num != 0) {
                num = 0;
                mDatas.add(new todo(0, "施工日志"));//设置分组标题
            }
            try {
                mDatas.add(new todo(6, diary.get(i).toString()));
            } catch (JSONException e) {
            }

        }

        // num is not reset here, so diary and diary_comment share one "施工日志" title. With 2 diaries
        // and 3 comments the title appears once above 5 rows; with only comments it appears above
        // the comments.
        for (int i = 0; i < diary_comment.length(); i++) {
            if (num != 0) {
                num = 0;
                mDatas.add(new todo(0, "施工日志"));//设置分组标题
            }
            try {
                mDatas.add(new todo(7, diary_comment.get(i).toString(), "施工日志"));
            } catch (JSONException e) {
            }

        }

        // Loops that test i == 0 add their title the same way as the num flag, because they never
        // skip rows.
        for (int i = 0; i < task.length(); i++) {
            if (i == 0)
                mDatas.add(new todo(0, "材料管控"));//设置分组标题
            try {
                // The third argument carries the section name along with the row JSON.
                mDatas.add(new todo(10, task.get(i).toString(), "材料管控"));
            } catch (JSONException e) {
            }

        }


        for (int i = 0; i < material.length(); i++) {
            if (i == 0)
                mDatas.add(new todo(0, "材料跟踪"));//设置分组标题
            try {
                mDatas.add(new todo(2, material.get(i).toString()));
            } catch (JSONException e) {
            }

        }

        for (int i = 0; i < problem.length(); i++) {
            if (i == 0)
                mDatas.add(new todo(0, "问题提报"));//设置分组标题
            try {
                // problem and rectify both use row kind 3, under separate titles.
                mDatas.add(new todo(3, problem.get(i).toString()));
            } catch (JSONException e) {
            }

        }

        for (int i = 0; i < rectify.length(); i++) {
            if (i == 0)
                mDatas.add(new todo(0, "销项整改"));//设置分组标题
            try {
                mDatas.add(new todo(3, rectify.get(i).toString()));
            } catch (JSONException e) {
            }

        }

        num = 1;
        for (int i = 0; i < qualityInspect.length(); i++) {
            if (num != 0) {
                num = 0;
                mDatas.add(new todo(0, "过程验收"));//设置分组标题
            }
            try {
                mDatas.add(new todo(9, qualityInspect.get(i).toString(), "过程验收"));
            } catch (JSONException e) {
            }

        }

        num = 1;
        for (int i = 0; i < completed.length(); i++) {
            if (num != 0) {
                num = 0;
                mDatas.add(new todo(0, "竣工验收"));//设置分组标题
            }
            try {
                mDatas.add(new todo(11, completed.get(i).toString(), "竣工验收"));
            } catch (JSONException e) {
            }

        }

        num = 1;
        for (int i = 0; i < settlementJgjs.length(); i++) {
            if (num != 0) {
                num = 0;
                mDatas.add(new todo(0, "竣工结算"));//设置分组标题
            }
            try {
                // Both settlement sections use row kind 12 and are told apart by the third
                // argument.
                mDatas.add(new todo(12, settlementJgjs.get(i).toString(), "竣工结算"));
            } catch (JSONException e) {
            }

        }

        num = 1;
        for (int i = 0; i < settlementLwjs.length(); i++) {
            if (num != 0) {
                num = 0;
                mDatas.add(new todo(0, "劳务结算"));//设置分组标题
            }
            try {
                mDatas.add(new todo(12, settlementLwjs.get(i).toString(), "劳务结算"));
            } catch (JSONException e) {
            }

        }

        for (int i = 0; i < change.length(); i++) {
            if (i == 0)
                mDatas.add(new todo(0, "变更(洽商)"));//设置分组标题
            try {
                mDatas.add(new todo(4, change.get(i).toString()));
            } catch (JSONException e) {
            }

        }

        // The empty check runs before the trailing blank entry is appended, so the "no items" text
        // reflects real rows only.
        if (mDatas.size() == 0) {
            mRecycler_tv.setVisibility(View.VISIBLE);
        } else {
            mRecycler_tv.setVisibility(View.GONE);
        }

        // A title-kind entry with an empty title is appended every time. The adapter therefore
        // never receives an empty list from here.
        mDatas.add(new todo(0, ""));
        // Passes the current ids and authMap along with the rows each time.
        mAdapter.upDataList(mDatas, project_id, enterprise_eid, enterprise_id, project_name,global_id ,authMap, duty);


    }


    /**
     * 延迟1秒再展示dialog,不会有卡顿感
     */
    private void init_Delay_showdialog() {
        // Reset to true so each new request can show its dialog again.
        is_dialog = true;
        // One-shot timer with a tick interval equal to its total length, so only onFinish matters.
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // false means the reply has already arrived and dismissed the dialog.
                if (is_dialog)
                    Util.showdialog(act, "");
            }
        }.start();
    }

    /**
     * 取消加载dialog
     */
    private void init_Delay_dissmissdialog() {
        // Set before dismissing, so a timer that has not finished yet does not show the dialog
        // afterwards.
        is_dialog = false;
        Util.dialog_dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on return picks up permission and to-do changes made on screens opened from
        // here.
        GetMenu(false);//获取用户权限
    }

    @Override
    public void initViewOper() {

        mTv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false because the user opened it, as opposed to the automatic first-load
                // display.
                show_terms_dialog(false);
            }
        });


        mAdapter.setOnItemClickListener(new todo_fragment_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String gson) {
                String report_day = "";

                try {
                    // Reads the row JSON's "date" field. If it is absent, report_day stays "" and
                    // the key below ends with nothing.
                    report_day = new JSONObject(gson).getString("date");
                } catch (JSONException e) {
                }

                // Key format is uid + enterprise_eid + project_id + report_day, joined with no
                // separators; for example "u1", "e2", "p3", "d4" give "u1e2p3d4". init_Calendar
                // and start_fill build the same key, so all three must stay in step.
                String user_item_id = Utils_Sp.get_uid(act) + enterprise_eid + project_id + report_day;
                //如果这个项目正在填报就弹出对话框提醒
                if (MyApplication.get(user_item_id, false) != null) {
                    Util.show_button_Dialog(act, "正在上传中", "继续等待", "重新填写", "");
                    // A copy is needed because report_day is reassigned inside the try block, so
                    // the anonymous listener cannot capture it.
                    String finalReport_day = report_day;
                    Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(String button) {
                            // "继续等待" does nothing. Only the re-fill choice clears the marker and
                            // rechecks the server.
                            if (button.equals("重新填写")) {
                                //从application中移除，并重新上传
                                MyApplication.remove(user_item_id);
                                CheckReport(finalReport_day, user_item_id);//校验当前全局有无填报进度
                            }
                        }
                    });
                } else {

                    CheckReport(report_day, user_item_id);//校验当前全局有无填报进度
                }


            }

            @Override
            public void onCLGKItemClick(int pos, String material_no) {
                // Opens the material-control detail for the tapped row, passing its material
                // number as "code" and an empty mType.
                Intent intent = new Intent(act, material_control_details_Activity.class);
                intent.putExtra("code", material_no);
                intent.putExtra("project_name", project_name);
                intent.putExtra("address", address);
                intent.putExtra("global_id", global_id);
                intent.putExtra("duty", duty);

                intent.putExtra("mType", "");
                startActivity(intent);
            }
        });

        //施工日历
        mButtonTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loading dialog is shown immediately here, not delayed. Every reply path
                // dismisses it; on success that happens inside init_Calendar after the date dialog
                // appears.
                Util.showdialog(act, "隐藏");
                ApiManager.getInstance().create(ApiService.class).postV3En_Construction_Calendar("V3En.Construction.Calendar",
                        project_id)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                String json = responseCode.getBodyString(response);
                                String code = Utils_Json.getCode_result(json);
                                if (code.equals("200")) {
                                    init_Calendar(json);
                                } else if (code.equals("10101")) {
                                    Util.dialog_dismiss();
                                    Utils_Sp.DeleteAll(act);
                                    ActivityCollectorTJ.finishAll(act);
                                    startActivity(new Intent(act, LoginActivity.class));
                                } else {
                                    Util.dialog_dismiss();
                                    Util.showToast(act, Utils_Json.getCode_msg(json));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Util.dialog_dismiss();
                            }
                        });

            }
        });

        //材料日志
        mButtonMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the calendar button. parseDiary dismisses the loading dialog on
                // success.
                Util.showdialog(act, "隐藏");
                ApiManager.getInstance().create(ApiService.class).postTask_Material_GetDiary("Task.Material.GetDiary", global_id)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                String json = responseCode.getBodyString(response);
                                String code = Utils_Json.getCode_result(json);
                                if (code.equals("200")) {
                                    parseDiary(json);
                                } else if (code.equals("10101")) {
                                    Util.dialog_dismiss();
                                    Utils_Sp.DeleteAll(act);
                                    ActivityCollectorTJ.finishAll(act);
                                    startActivity(new Intent(act, LoginActivity.class));
                                } else {
                                    Util.dialog_dismiss();
                                    Util.showToast(act, Utils_Json.getCode_msg(json));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Util.dialog_dismiss();
                            }
                        });

            }
        });


        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //材料日志历史
    private void parseDiary(String json) {
        // Builds one date_bean per diary entry for the date picker dialog.
        ArrayList<date_bean> mSelectDate = new ArrayList<date_bean>();

        JSONArray diary;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = object.getJSONObject("data");
            diary = data.getJSONArray("diary");
        } catch (JSONException e) {
            // A missing "data" or "diary" produces an empty picker.
            diary = new JSONArray();
        }

        //数据有可能是空的
        String mDate_min = "";
        for (int i = 0; i < diary.length(); i++) {

            try {
                JSONObject diary_info = diary.getJSONObject(i);
                String stardate = diary_info.getString("date");
                // The first parsed date becomes the picker's starting date. With no entries it
                // stays "".
                if (mDate_min.equals("")) {
                    mDate_min = stardate;
                }

                // An entry missing "date" or a boolean "report" is skipped without stopping the
                // loop.
                boolean is_filled = diary_info.getBoolean("report");
                // Every material-log date is marked selectable and has no status label.
                mSelectDate.add(new date_bean(stardate, "", is_filled, true));
            } catch (JSONException e) {
            }
        }


        add_date_Dialog completeDialog = new add_date_Dialog(act, mSelectDate, mDate_min);
        completeDialog.setCancelable(false);
        completeDialog.setCanceledOnTouchOutside(false);
        completeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        completeDialog.show();
        // Resized after show(), once the dialog window has its attributes.
        setAttributes(completeDialog);
        // The loading dialog opened by the button is closed only now, after the picker is visible.
        Util.dialog_dismiss();
        completeDialog.setOnMyClickListener(new add_date_Dialog.OnMyClickListener() {
            @Override
            public void onMyClick(String date, String circle_dialog_date) {

                // The chosen date opens the material daily-state screen with "RW" access.
                Intent intent = new Intent(act, materialDailyStateActivity.class);
                intent.putExtra("global_id", global_id);
                intent.putExtra("date", date);
                intent.putExtra("project_name", project_name);
                intent.putExtra("address", address);
                intent.putExtra("duty", duty);

                intent.putExtra("auth", "RW");
                startActivity(intent);

            }
        });


    }

    //条款dialog
    private void show_terms_dialog(boolean is_eventbus) {

        // is_eventbus is true when the dialog is shown automatically after the first permission
        // load.
        Terms_dialog dialog = new Terms_dialog(act, global_id, is_eventbus);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();

        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        // Sized after show(). For example, a 1080×1920 display gives a 972×1344 px dialog.
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        p.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
        dialog.getWindow().setAttributes(p);     //设置生效

    }


    /**
     * Uses the same picker as parseDiary, but each day also carries a status label, a filled flag
     * and an allowed flag from the calendar reply.
     */
    private void init_Calendar(String json) {
        ArrayList<date_bean> mSelectDate = new ArrayList<date_bean>();

        JSONArray data;
        try {
            JSONObject object = new JSONObject(json);
            // Here "data" is itself the array of days.
            data = object.getJSONArray("data");
        } catch (JSONException e) {
            data = new JSONArray();
        }
        //数据有可能是空的
        String mDate_min = "";
        for (int i = 0; i < data.length(); i++) {

            try {
                JSONObject diary_info = data.getJSONObject(i);
                String stardate = diary_info.getString("date");
                if (mDate_min.equals("")) {
                    mDate_min = stardate;
                }
                JSONArray status;
                try {
                    status = diary_info.getJSONArray("status");
                } catch (JSONException e) {
                    status = new JSONArray();
                }

                String string_status = "";
                boolean is_filled = false;
                // A later status overrides an earlier label: ["停工","休假"] yields "休". "已填报"
                // anywhere in the array sets filled.
                for (int i_2 = 0; i_2 < status.length(); i_2++) {
                    String str_status = status.getString(i_2);
                    if (str_status.equals("停工")) {
                        string_status = "停";
                    } else if (str_status.equals("休假")) {
                        string_status = "休";
                    } else if (str_status.equals("已填报")) {
                        is_filled = true;
                    }

                }
                boolean is_allowed = false;
                try {
                    // A missing key leaves the day not allowed. Only a value that reads as "true"
                    // allows it.
                    is_allowed = diary_info.getString("is_allowed").equals("true");
                } catch (JSONException e) {
                }

                mSelectDate.add(new date_bean(stardate, string_status, is_filled, is_allowed));
            } catch (JSONException e) {
            }
        }


        add_date_Dialog completeDialog = new add_date_Dialog(act, mSelectDate, mDate_min);
        completeDialog.setCancelable(false);
        completeDialog.setCanceledOnTouchOutside(false);
        completeDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        completeDialog.show();
        setAttributes(completeDialog);
        Util.dialog_dismiss();
        completeDialog.setOnMyClickListener(new add_date_Dialog.OnMyClickListener() {
            @Override
            public void onMyClick(String date, String circle_dialog_date) {
                String report_day = date;

                // Same key formula as the to-do row path, so both paths find the same upload
                // marker and saved draft.
                String user_item_id = Utils_Sp.get_uid(act) + enterprise_eid + project_id + report_day;
                //如果这个项目正在填报就弹出对话框提醒
                if (MyApplication.get(user_item_id, false) != null) {
                    Util.show_button_Dialog(act, "正在上传中", "继续等待", "重新填写", "");

                    Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(String button) {
                            if (button.equals("重新填写")) {
                                //从application中移除，并重新上传
                                MyApplication.remove(user_item_id);
                                // report_day is already effectively final here, so no copy is
                                // needed.
                                CheckReport(report_day, user_item_id);
                            }
                        }
                    });
                } else {
                    CheckReport(report_day, user_item_id);
                }

            }
        });

    }


    /**
     * Stretches the picker to the display's width and to full height.
     */
    private void setAttributes(add_date_Dialog completeDialog) {
        Window dialogWindow = completeDialog.getWindow();
        WindowManager.LayoutParams lp = completeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = act.getWindowManager().getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 校验当前日期填报状态
     */
    private void CheckReport(String report_day, String user_item_id) {
        ApiManager.getInstance().create(ApiService.class).postV3En_Construction_CheckReportStatus("V3En.Construction.CheckReportStatus",
                project_id, report_day).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    String fill_status = "";
                    try {
                        // If the field is missing, fill_status stays "" and takes the edit branch
                        // below, not the fill branch.
                        fill_status = new JSONObject(json).getJSONObject("data").getString("fill_status");
                    } catch (JSONException e) {
                    }

                    progressDAOImpl progressImpl = new progressDAOImpl(act);
                    // Only exactly "false" counts as not filled.
                    if (fill_status.equals("false")) {//未填报

                        //获取填报进度
                        progressInfo info_min = progressImpl.getProgress(user_item_id);
                        // Restore offer: confirm passes the draft JSON, cancel starts empty. This
                        // method leaves the stored draft in place in both cases.
                        if (info_min.getJson() != null) {//存在上传失败后自动保存的文档
                            Util.show_button_Dialog(act, "检查到当前进度填报有上传失败后自动保存的文档，是否恢复?", "确认", "取消", "");
                            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(String button) {
                                    if (button.equals("确认")) {
                                        //解析缓存数据
                                        String parseGson = info_min.getJson();
                                        // The whole status reply is forwarded too, alongside the
                                        // draft.
                                        start_fill("填报", parseGson, report_day, json);
                                    } else if (button.equals("取消")) {
                                        String parseGson = "";
                                        start_fill("填报", parseGson, report_day, json);
                                    }
                                }
                            });
                        } else {
                            start_fill("填报", "", report_day, json);
                        }


                    } else {

                        // The day is already filled on the server, so any leftover local draft for
                        // it is deleted before the screen opens in edit mode.
                        if (progressImpl.isExists(user_item_id)) {//存在上传失败后自动保存的文档
                            progressImpl.deleteProgress_min(user_item_id);//删除
                        }
                        start_fill("编辑", "", report_day, json);

                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }
            }

            // A failure is ignored, and no screen opens.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Makes sure a folder exists under the inner SD card path. If something that is not a
     * directory sits at that path, it is deleted first so mkdirs can create the folder. Any
     * exception is ignored.
     */
    private void initFile() {
        try {
            String file_name = "/唐吉诃德/";
            String path = Util.getInnerSDCardPath() + file_name;
            File file = new File(path);
            if (!file.isDirectory()) {//如果不是文件夹
                file.delete();
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Pager adapter over the list it is given. It keeps the same list object as fragment_list, not
     * a copy.
     */
    class Construction_Adapter extends FragmentPagerAdapter {

        private List<Fragment> frags;

        public Construction_Adapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.frags = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for the position; none are created lazily.
            return frags.get(position);
        }

        @Override
        public int getCount() {
            return frags.size();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client is static in automaticPunchIn. Stopping it here ends location
        // updates when this screen is destroyed, if a client was started.
        if(automaticPunchIn.mLocationClient!=null) {
            automaticPunchIn.mLocationClient.stop();
        }
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Clears shared static values so they no longer hold this project's state.
        ActivityCollectorTJ.useModuleId = "";
        Utils_Sp.global_Id = "";
    }

    /**
     * 判断该项目是否开启自动打卡
     * 是否在打卡时间区间内(开启自动打卡后去掉上下班手动打卡时间段)
     * 是否在打卡地点的范围半径内(开启自动打卡时地点和半径都不能为空)
     */
    private void whetherPunch() {
        // Reads the project's clock-in config by global_id and decides whether to start automatic
        // clock-in.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Clock_ConfigDetail("V3Tj.Clock.ConfigDetail", global_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);
                        if (code.equals("200")) {

                            // Collects the time windows, each parsed from a "start-end" string.
                            List<auto_range> auto_range_list = new ArrayList<>();

                            String qrcode = "";
                            String longitude_latitude = "";
                            int radius = 0;
                            String clock_in_time = "";
                            String clock_out_time = "";
                            try {
                                JSONObject data = new JSONObject(json).getJSONObject("data");
                                qrcode = data.getString("qrcode");
                                // An empty qrcode disables the whole automatic path: nothing else
                                // is read and no permission is requested.
                                if (!qrcode.equals("")) {
                                    longitude_latitude = data.getString("longitude_latitude");
                                    // A missing longitude_latitude or radius jumps to the outer
                                    // catch. The range list then stays empty, so no clock-in
                                    // follows.
                                    radius = data.getInt("radius");

                                    JSONObject clock_info;
                                    try {
                                        // A missing clock_info leaves both times as "".
                                        clock_info = data.getJSONObject("clock_info");
                                        clock_in_time = clock_info.getString("clock_in_time");
                                        if (!clock_in_time.equals(""))
                                            clock_in_time = DateUtils.changeTimeHMS(clock_in_time);
                                        clock_out_time = clock_info.getString("clock_out_time");
                                        if (!clock_out_time.equals(""))
                                            clock_out_time = DateUtils.changeTimeHMS(clock_out_time);
                                    } catch (JSONException e) {
                                    }

                                    JSONArray auto_ranges;
                                    try {
                                        auto_ranges = data.getJSONArray("auto_range");
                                        for (int i = 0; i < auto_ranges.length(); i++) {
                                            String auto_range = auto_ranges.getString(i);
                                            // Ranges look like start-end; for example
                                            // "08:00-09:00" gives start "08:00" and end "09:00".
                                            // Strings without "-" are skipped, and parts after the
                                            // second are ignored.
                                            if (auto_range.contains("-")) {
                                                String[] auto_range_list_str = auto_range.split("-");
                                                if (auto_range_list_str.length >= 2) {
                                                    auto_range_list.add(new auto_range(auto_range_list_str[0], auto_range_list_str[1]));
                                                }
                                            }

                                        }

                                    } catch (JSONException e) {
                                    }

                                }
                            } catch (JSONException e) {
                            }

                            /*自动打卡可见*/
                            if (!qrcode.equals("")) {
                                //当前时间
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                                // The current time is formatted as HH:mm:ss and compared through
                                // DateUtils.belongCalendar.
                                boolean is_auto_range = false;
                                for (int i = 0; i < auto_range_list.size(); i++) {
                                    String start = auto_range_list.get(i).getStart();
                                    String end = auto_range_list.get(i).getEnd();
                                    // A range qualifies only if now falls inside it and neither
                                    // the clock-in nor the clock-out time does. The first
                                    // qualifying range ends the search.
                                    if (DateUtils.belongCalendar(start, end, simpleDateFormat.format(new Date())) && !DateUtils.belongCalendar(start, end, clock_in_time) && !DateUtils.belongCalendar(start, end, clock_out_time)) {
                                        is_auto_range = true;
                                        break;
                                    }
                                }

                                /*自动打卡时间范围内并且坐标不为空*/
                                if (is_auto_range && longitude_latitude.contains(",")) {
                                    String[] longitude_latitude_array = longitude_latitude.split(",");
                                    if (longitude_latitude_array.length >= 2) {
                                        //经度逗号前的坐标
                                        Double longitude = Double.parseDouble(longitude_latitude_array[0]);
                                        //纬度逗号后的坐标
                                        Double latitude = Double.parseDouble(longitude_latitude_array[1]);

                                        LatLng center = new LatLng(latitude, longitude);

                                        // The radius comes straight from the config.
                                        checkLocationPermission(center, radius);
                                    }
                                }
                            }


                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });

    }

    private void checkLocationPermission(LatLng center, int radius) {
        // Skipped when the activity is already destroyed, since the config reply can arrive late.
        if (!Util.isDestroy(Project_details_Activity.this)) {
            //针对android 6.0动态权限适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // An explanation banner stays up while the system prompt is shown and is dismissed
                // when the answer comes.
                TopWindowUtils.show(act, "定位权限使用说明:","用于项目签到");

                RxPermissions rxPermissions = new RxPermissions(Project_details_Activity.this);
                // RxPermissions request emits a single true only when both location permissions
                // are granted.
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                    TopWindowUtils.dismiss();
                    if (granted) {
                        mLocation(center, radius);
                    } else {
                        Toast.makeText(act, "请手动开启定位权限", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Below Android M these permissions are granted at install time, so location
                // starts directly.
                mLocation(center, radius);
            }
        }
    }

    //百度地图定位并在范围内自动签到
    private void mLocation(LatLng center, int radius) {
        // The privacy-consent flag is set on the location SDK before automaticPunchIn creates its
        // client.
        LocationClient.setAgreePrivacy(true);
        new automaticPunchIn(getApplicationContext(), center, radius);
        // The listener is set statically on automaticPunchIn. Only a successful result triggers a
        // clock-in.
        automaticPunchIn.setOnButtonClickListener(new automaticPunchIn.OnButtonClickListener() {
            @Override
            public void onButtonClick(boolean is_success, double longitude, double latitude) {
                if (is_success) {
                    // Sent as latitude,longitude, the reverse of the config's order. The device
                    // string is brand-model.
                    String loaction = latitude + "," + longitude;
                    String device = Build.BRAND + "-" + Build.MODEL;
                    Clock_Insert(loaction, device);
                }
            }
        });
    }

    /**
     * 签到
     */
    private void Clock_Insert(String loaction, String device) {
        ApiManager.getInstance().create(ApiService.class)
                .postV3Tj_Clock_Insert("V3Tj.Clock.Insert", "2", global_id, loaction, device)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String json = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(json);
                        // A successful clock-in shows nothing to the user.
                        if (code.equals("200")) {

                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(json));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });

    }

    /**
     * Holds one time window's start and end strings, exactly as split from the config.
     */
    class auto_range {
        String start;
        String end;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public auto_range(String start, String end) {
            this.start = start;
            this.end = end;
        }
    }


    //开始填报
    private void start_fill(String str, String mDate, String report_day, String json) {
        // str is the mode, "填报" or "编辑", and mDate carries the draft JSON or "". user_item_id is
        // rebuilt with the same formula as the callers, so the fill screen sees the key they
        // checked.
        Intent intent = new Intent(act, ProgressFillActivity.class);
        intent.putExtra("type", str);
        intent.putExtra("draft", mDate);
        intent.putExtra("report_day", report_day);
        intent.putExtra("json", json);
        intent.putExtra("project_id", project_id);
        intent.putExtra("user_item_id", Utils_Sp.get_uid(act) + enterprise_eid + project_id + report_day);
        startActivity(intent);
    }

}
