/*
 * Shows a project's workbench: a pull-to-refresh list of menu groups the user may open, plus a
 * to-do count, filled from two server requests and kept current by MQTT job events. onCreate
 * registers with EventBus, reads the project id from the intent and starts an automatic refresh.
 * The refresh handler enqueues the menu request and the project-details request together, so
 * either may answer first. The menu response rebuilds mData and the shared MyApplication.mGetMenu
 * map, while the project response sets the title, BacklogNumber and the WorkTableJump that item
 * clicks need. onDestroy unregisters and resets the static state this screen sets.
 */
package com.example.tjhd.project_details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.mqtt.MqttMessageEvent;
import com.example.tjhd.project_details.adapter.ProjectWorkTableAdapter;
import com.example.tjhd.project_details.adapter.WorkTableData;
import com.example.tjhd.project_details.attendance.automaticPunchIn;
import com.example.tjhd.project_details.clock_in.projectWhetherPunch;
import com.example.tjhd.project_details.jump.WorkTableJump;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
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

/**
 * 项目工作台
 */
public class ProjectWorkTableActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private ImageView mFinish;
    private TextView mTvTitle;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private ProjectWorkTableAdapter mAdapter;

    /**
     * Makes the terms dialog check run only after the first successful menu parse, not on later
     * pull-downs; a failed first request leaves it true for the next one.
     */
    private boolean show_notice = true;//第一次判断是否显示条例
    private ArrayList<WorkTableData> mData = new ArrayList<>();//适配器数据

    private String global_id = "";//项目id
    /**
     * Stays null until the first successful project request, so list clicks before then are
     * ignored.
     */
    private WorkTableJump mWorkTableJump = null;//工作台权限跳转类
    private int BacklogNumber = 0;//待办数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_work_table);
        // Must be registered before MQTT events can reach onEvent; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The order matters: initData calls autoRefresh on the refresh layout, and initViewOper
        // attaches a listener to the adapter, and both are created in initView.
        initView();
        initData();
        initViewOper();
        initFile();
        initWhetherPunch();
    }

    /**
     * 控件初始化
     */
    @Override
    public void initView() {
        mFinish = (ImageView) findViewById(R.id.activity_project_work_table_finish);
        mTvTitle = (TextView) findViewById(R.id.activity_project_work_table_title);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.activity_project_work_table_smartRefresh);
        mRecycler = (RecyclerView) findViewById(R.id.activity_project_work_table_recyclerview);

        mSmartRefresh.setOnRefreshListener(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new ProjectWorkTableAdapter(act);

        // Gives the RecyclerView an adapter with no list and a zero count before any response
        // arrives.
        mAdapter.upDataList(null, 0);
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * 请求
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both calls are asynchronous, and each response passes the current mData and
        // BacklogNumber to the adapter, so whichever finishes last shows both results.
        GetMenu();
        GetProjectById();
    }

    /**
     * mqtt数据
     */
    @Subscribe
    public void onEvent(MqttMessageEvent event) {
        try {
            JSONObject json = new JSONObject(event.getMessage());
            String massage_event = Utils_Json.getStrVal(json, "event");
            // Example: {"event":"job.create","params":{"global_project_id":G}} with G equal to
            // global_id raises the count from 3 to 4, and job.done lowers it again. Other events,
            // other projects, empty params and malformed JSON change nothing.
            if (massage_event.equals("job.create") || massage_event.equals("job.done")) {
                String params = Utils_Json.getStrVal(json, "params");
                if (!params.equals("null") && !params.equals("")) {
                    JSONObject paramsJson = new JSONObject(params);
                    String params_global_id = Utils_Json.getStrVal(paramsJson, "global_project_id");
                    if (params_global_id.equals(global_id)) {
                        if (massage_event.equals("job.create")) {
                            BacklogNumber += 1;
                        } else {
                            // Nothing clamps the count here; the next project fetch overwrites it
                            // with the server value.
                            BacklogNumber -= 1;
                        }
                        mAdapter.upDataList(mData, BacklogNumber);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void initData() {
        global_id = act.getIntent().getStringExtra("global_id");
        // Also stored in the static Utils_Sp.global_Id, which onDestroy sets back to empty.
        Utils_Sp.global_Id = global_id;
        // Only finishRefresh dismisses this dialog, and only the menu request path calls it.
        Util.showdialog(act, "");
        // Triggers onRefresh, which performs the first load.
        mSmartRefresh.autoRefresh();
    }

    /**
     * 项目数据
     */
    private void GetProjectById() {
        ApiManager.getInstance().create(ApiService.class).postEnterprise_Project_GetProjectById("Enterprise.Project.GetProjectById", global_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    /**返回数据解析*/
                    String project_name = "";//项目名称
                    String address = "";//所属地区
                    String stage = "";//阶段
                    String data_version = "";//数据版本
                    String origin_name = "";//项目简称
                    String project_id = "";//工作流id
                    String duty = "";//滚动条
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject dataJson = json.getJSONObject("data");
                        project_id = Utils_Json.getStrVal(dataJson, "id");
                        project_name = Utils_Json.getStrVal(dataJson, "name");
                        address = Utils_Json.getStrVal(dataJson, "address");
                        stage = Utils_Json.getStrVal(dataJson, "stage");
                        data_version = Utils_Json.getStrVal(dataJson, "data_version");
                        origin_name = Utils_Json.getStrVal(dataJson, "project_name");
                        duty = Utils_Json.getJSONArrayVal(dataJson,"duty").toString();
                        BacklogNumber = dataJson.getInt("todo");
                    } catch (JSONException e) {
                        origin_name = "";
                    }

                    /**跳转类创建*/
                    if (mWorkTableJump == null) {//第一次加载
                        mWorkTableJump = new WorkTableJump(project_id, project_name, origin_name, global_id, address, stage,duty, act,data_version);
                    } else {//下拉更新 刷新
                        mWorkTableJump.setProject_name(project_name);
                        mWorkTableJump.setOrigin_name(origin_name);
                        mWorkTableJump.setAddress(address);
                        mWorkTableJump.setDuty(duty);
                        mWorkTableJump.setStage(stage);
                    }
                    mTvTitle.setText(origin_name);

                    // Redraws with the existing groups and the fresh to-do count.
                    mAdapter.upDataList(mData,BacklogNumber);

                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }
            // A failure here is ignored; the refresh indicator is stopped only by the menu
            // request.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 判断考勤打卡类型
     */
    private void initWhetherPunch() {
        // Runs once per screen creation, not on pull-down refresh.
        projectWhetherPunch mProjectPunchIn = new projectWhetherPunch(act, global_id);
        mProjectPunchIn.whetherPunch();
    }

    /**
     * 获取auth
     */
    private void GetMenu() {
        // Cleared before the request so this project's permissions don't mix with stale ones; if
        // the request fails the map stays empty.
        MyApplication.mGetMenu.clear();
        ApiManager.getInstance().create(ApiService.class).postEnterprise_Project_GetMenu("Enterprise.Project.GetMenu", global_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String result = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(result);
                if (code.equals("200")) {
                    parsing_auth(result);
                } else if (code.equals("10101")) {
                    finishRefresh();
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivity(intent);
                } else {
                    finishRefresh();
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finishRefresh();
            }
        });
    }

    /**
     * auth解析
     */
    private void parsing_auth(String result) {
        // Rebuilt from scratch on every refresh; if parsing throws, mData keeps only the groups
        // added before the failure.
        mData.clear();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray data = json.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject iJson = data.getJSONObject(i);
                String bodyId = Utils_Json.getStrVal(iJson, "id");
                String bodyName = Utils_Json.getStrVal(iJson, "name");
                // Only groups with these ids become list sections; group 450 fills the permission
                // map instead, and any other group is skipped.
                if (bodyId.equals("444") || bodyId.equals("447") || bodyId.equals("448")
                        || bodyId.equals("449") || bodyId.equals("494")) {
                    ArrayList<WorkTableData.Item> list = new ArrayList<>();
                    JSONArray list_title = Utils_Json.getJSONArrayVal(iJson, "children");
                    for (int j = 0; j < list_title.length(); j++) {
                        JSONObject list_item = list_title.getJSONObject(j);
                        String auth = Utils_Json.getStrVal(list_item, "auth");
                        // Example: a group with three children, one marked BAN, shows as a section
                        // of two items; if all are BAN the section is left out below.
                        if (!auth.equals("BAN")) {
                            list.add(new WorkTableData.Item(Utils_Json.getStrVal(list_item, "name"),
                                    Utils_Json.getStrVal(list_item, "id"), auth));
                        }
                        // Child 102's permission is recorded even when it is BAN, because this
                        // check comes after the BAN filter.
                        if (Utils_Json.getStrVal(list_item, "id").equals("102")) {
                            MyApplication.DataManagementAuth = auth;
                        }
                    }
                    if (list.size() != 0) {
                        mData.add(new WorkTableData(bodyName, list));
                    }
                } else if (bodyId.equals("450")) {
                    // Both arrays go into the map keyed by id, so a "children" entry overwrites a
                    // "button" entry with the same id.
                    putGetMenu(iJson, "button");
                    putGetMenu(iJson, "children");
                }
            }
        } catch (JSONException e) {
        }

        // Runs even after a parse failure, so whatever was collected is still shown and the
        // refresh still ends.
        mAdapter.upDataList(mData, BacklogNumber);
        finishRefresh();

        if (show_notice) {
            show_notice = false;
            GetMenuAuth getMenuAuth = MyApplication.mGetMenu.get("tzzt");
            // The terms dialog opens only when a "tzzt" entry exists in the map and is not BAN.
            if (getMenuAuth != null && !getMenuAuth.getAuth().equals("BAN")) {
                //显示公告条例
                WorkTableJump.show_terms_dialog(true, global_id, act);
            }
        }
    }

    /**遍历存储MyApplication.mGetMenu*/
    private void putGetMenu(JSONObject iJson, String key) {
        JSONArray list_title = Utils_Json.getJSONArrayVal(iJson, key);
        for (int j = 0; j < list_title.length(); j++) {
            // Each entry is parsed inside its own try, so one bad item is skipped and the rest are
            // still stored.
            try {
                JSONObject list_item = list_title.getJSONObject(j);
                String id = Utils_Json.getStrVal(list_item, "id");
                String name = Utils_Json.getStrVal(list_item, "name");
                String auth = Utils_Json.getStrVal(list_item, "auth");
                MyApplication.mGetMenu.put(id, new GetMenuAuth(id, name, auth));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void initViewOper() {
        mFinish.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new ProjectWorkTableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WorkTableData.Item item) {
                // Jumping needs the project details, so taps before the first project response do
                // nothing.
                if (mWorkTableJump != null) {
                    mWorkTableJump.ActivityJump(item);
                }
            }
        });
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        // The loading dialog is dismissed every time, but finishRefresh is called on the layout
        // only while it is refreshing.
        Util.dialog_dismiss();
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    /**
     * 创建本地根文件夹
     */
    private void initFile() {
        try {
            String dirPath = Util.getInnerSDCardPath() + "/示例工程/";
            File file = new File(dirPath);
            // A file at this path that is not a directory is deleted so the folder can be created.
            // Any exception is ignored.
            if (!file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the shared location client from the attendance module, which may still be running
        // from a punch-in.
        if (automaticPunchIn.mLocationClient != null) {//关闭定位
            automaticPunchIn.mLocationClient.stop();
        }
        // These statics are set while this project is open and are reset so the next screen does
        // not inherit this project's id or permissions.
        ActivityCollectorTJ.useModuleId = "";//清空模块id
        Utils_Sp.global_Id = "";
        MyApplication.DataManagementAuth = "";
        MyApplication.DataManagementGlobal_project_id = "";
        MyApplication.mGetMenu.clear();
    }
}
