/*
 * Shows a project's change-negotiation items as a pull-to-refresh list fetched from the server by
 * global_id, optionally narrowed by a keyword and by type and status filters held in fields.
 * onCreate binds views, then reads the intent extras and starts two independent requests: one sets
 * the tip banner and the new-item button, the other fills the list. It then wires the click
 * handlers and registers the result launchers. The list request runs again after a search or
 * filter change, a pull-down, a new intent, or a child screen that returns RESULT_OK.
 */
package com.example.tjhd.project_details.change_negotiation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.example.tjhd.project_details.change_negotiation.adapter.ChangeNegotiationAdapter;
import com.example.tjhd.project_details.change_negotiation.adapter.ChangeNegotiationAdapter.ChangeList;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChangeNegotiationActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    /**
     * Stays false until initData parses the duty extra, so the empty list bound in initView gets
     * false. Later list updates and child screens get the parsed value.
     */
    private boolean isBrand;
    private TextView mTvTitle, mTvSearch;
    private Button mButCollect, mButton;
    private RelativeLayout mRelativeNoData;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private ChangeNegotiationAdapter mAdapter;
    private ArrayList<ChangeList> mItems;
    private ActivityResultLauncher<Intent> registerSearchResult, registerResult;//跳转搜索的页面回调
    /**
     * An empty keyword means no keyword filter is sent. auth holds the menu permission string, and
     * only "RW" can show the new button.
     */
    private String keyword = "", global_id, project_id,auth = "";
    private LinearLayout mLinearFilter;//筛选
    TextView mTvFilter;
    /**
     * Each of these is sent to the server only when it is non-empty. The filter dialog callback
     * sets them.
     */
    String items_type = "", items_status = "";
    ImageView mImageFilter;
    /**
     * Holds the filter dialog's selection state, starting as an empty JSON array. It is passed
     * into the dialog each time it opens and replaced by whatever the dialog returns.
     */
    String filterJson = "[]";
    private TextView mTipsTv;
    private LinearLayout mTipsLinear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_negotiation);
        initView();
        initData();
        initViewOper();
        // Calling this after initViewOper is fine because the launchers are read only inside click
        // lambdas. registerForActivityResult must still run during creation, before the activity
        // reaches STARTED.
        initResult();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the current global_id and filters. The new intent's extras are not read.
        postChangeBillsItems();
    }

    private void initResult() {
        registerSearchResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                // The returned text becomes the keyword and is shown in the search box. The next
                // search launch sends it back as "content" to prefill the search screen.
                keyword = result.getData().getStringExtra("content");
                mTvSearch.setText(keyword);
                postChangeBillsItems();
            }
        });

        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                // Any editing, creating or detail screen that returns RESULT_OK triggers a reload,
                // so the list reflects the changes.
                postChangeBillsItems();
            }
        });
    }

    @Override
    public void initView() {
        mTvTitle = findViewById(R.id.activity_change_negotiation_title);
        finishAct(findViewById(R.id.activity_change_negotiation_finish));
        mButCollect = findViewById(R.id.activity_change_negotiation_summary);
        mTvSearch = findViewById(R.id.activity_change_negotiation_search);
        mLinearFilter = findViewById(R.id.activity_change_negotiation_filter);
        mTvFilter = findViewById(R.id.activity_change_negotiation_filter_tv);
        mImageFilter = findViewById(R.id.activity_change_negotiation_filter_image);
        mSmartRefresh = findViewById(R.id.activity_change_negotiation_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = findViewById(R.id.activity_change_negotiation_recycler);
        mRelativeNoData = findViewById(R.id.activity_change_negotiation_noData);
        LinearLayout mLinear = findViewById(R.id.activity_change_negotiation_noData_linear);
        mLinear.setBackgroundColor(Color.parseColor("#FFFFFF"));//设置空数据界面背景色
        mButton = findViewById(R.id.activity_change_negotiation_button);
        mTipsTv = findViewById(R.id.activity_change_negotiation_Tips);
        mTipsLinear = findViewById(R.id.activity_change_negotiation_TipsLinear);

        //RecyclerView设置与绑定适配器
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new ChangeNegotiationAdapter(act);
        // Binds with a null list before any data is loaded, so the adapter starts empty.
        mAdapter.upDataList(null, isBrand);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        global_id = getIntent().getStringExtra("global_id");
        project_id = getIntent().getStringExtra("project_id");
        String titleName = getIntent().getStringExtra("titleName");
        String duty = getIntent().getStringExtra("duty");

        mTvTitle.setText(titleName);
        // Permission is looked up under the menu key "xjqs". With no entry, auth is "", which
        // keeps the new button hidden.
        GetMenuAuth getMenu = MyApplication.mGetMenu.get("xjqs");
        auth = (getMenu == null) ? "" : getMenu.getAuth();
        //判断当前人员是品牌方还是施工方
        ArrayList<String> list = new ArrayList<>();
        // duty is expected to be a JSON array of role strings. A malformed value is swallowed and
        // leaves the list empty, so isBrand ends up false.
        try {
            JSONArray array = new JSONArray(duty);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        // For example, duty ["品牌方负责人","x"] gives true, and ["x"] gives false.
        isBrand = list.contains("品牌方负责人");

        // Both calls are asynchronous and independent, so either response can arrive first.
        postChangeSwitch();
        //变更洽商分项列表查询
        postChangeBillsItems();
    }

    /**
     * 变更开关查询
     */
    private void postChangeSwitch() {
        Call<ResponseBody> changeSwitch = ApiManager.getInstance().create(ApiService.class).postTask_Settlement_ChangeSwitch("Task.Settlement.ChangeSwitch", global_id);
        changeSwitch.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    JSONObject data = null;
                    try {
                        JSONObject allData = new JSONObject(json);
                        data = allData.getJSONObject("data");
                    } catch (JSONException ignored) {
                    }

                    String status = Utils_Json.getStrVal(data, "status");
                    String msg = Utils_Json.getStrVal(data, "msg");
                    // An empty msg hides the tip row. Any other text is shown in it.
                    if (msg.equals("")) {
                        mTipsLinear.setVisibility(View.GONE);
                    } else {
                        mTipsLinear.setVisibility(View.VISIBLE);
                        mTipsTv.setText(msg);
                    }

                    // For example, auth "RW" with status "1" shows the button. Auth "RW" with
                    // status "2", or any auth other than "RW", hides it.
                    if (auth.equals("RW") && !status.equals("2")) {
                        mButton.setVisibility(View.VISIBLE);
                    } else {
                        mButton.setVisibility(View.GONE);
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String strMessage = Utils_Json.getCode_msg(json);
                    Util.showToast(act, strMessage);
                }
            }

            // A network failure leaves the tip row and the new button as they were.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * 变更洽商分项列表查询
     */
    final void postChangeBillsItems() {
        // The progress dialog shown here is dismissed in the success, error and failure branches
        // below.
        Util.showdialog(act, "");
        // Only non-empty criteria go into the map. For example, keyword "abc" with no filters
        // sends {keyword=abc}.
        Map<String, String> map = new HashMap<>();
        if (!items_type.equals("")) {
            map.put("type", items_type);
        }
        if (!items_status.equals("")) {
            map.put("status", items_status);
        }
        if (!keyword.equals("")) {
            map.put("keyword", keyword);
        }

        Call<ResponseBody> changeBillsItems = ApiManager.getInstance().create(ApiService.class).postV3En_ChangeBills_Items("Task.Change.Items",  global_id,map);
        changeBillsItems.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    // A new list is built on each successful response, replacing the previous one.
                    mItems = new ArrayList<>();
                    try {
                        JSONObject allData = new JSONObject(json);
                        JSONObject data = allData.getJSONObject("data");
                        JSONArray jsonArray = Utils_Json.getJSONArrayVal(data, "items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every server item is wrapped with view type 1. The footer added
                            // below uses type 0.
                            mItems.add(new ChangeList(1, jsonArray.getJSONObject(i)));
                        }
                    } catch (JSONException ignored) {
                    }

                    // The footer is added only after this check, so an empty result is still size
                    // 0 here and shows the no-data view.
                    if (mItems.size() == 0) {
                        mRelativeNoData.setVisibility(View.VISIBLE);
                        mRecycler.setVisibility(View.GONE);
                    } else {
                        mRelativeNoData.setVisibility(View.GONE);
                        mRecycler.setVisibility(View.VISIBLE);
                        //末尾添加底部布局项
                        mItems.add(new ChangeList(0, new JSONObject()));
                        // isBrand is passed again with each list, so the adapter uses the value
                        // parsed from duty.
                        mAdapter.upDataList(mItems, isBrand);
                    }
                    Util.dialog_dismiss();
                    finishRefresh();
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.dialog_dismiss();
                    finishRefresh();
                    String strMessage = Utils_Json.getCode_msg(json);
                    Util.showToast(act, strMessage);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    /**
     * 子项和底部布局项点击事件,按钮点击事件,搜索页面跳转,筛选条件,跳转页面的方式都在这里
     */
    @Override
    public void initViewOper() {
        //当前页面子项点击事件
        mAdapter.setOnItemClickListener((code, status) -> {
            Intent intent;
            // Items with the status "待提交" open the editing screen in that mode. Every other status
            // opens the read-only details screen.
            if (status.equals("待提交")) {
                intent = new Intent(act, NewChangeNegotiationActivity.class);
                intent.putExtra("status", status);
                intent.putExtra("isBrand", isBrand);
            } else {
                intent = new Intent(act, ChangeDetailsActivity.class);
            }
            intent.putExtra("global_id",global_id);
            intent.putExtra("project_id", project_id);
            intent.putExtra("code", code);
            // Launching through registerResult makes a RESULT_OK return reload the list.
            registerResult.launch(intent);
        });
        //点击新建
        mButton.setOnClickListener(view -> {
            Intent intent = new Intent(act, NewChangeNegotiationActivity.class);
            // The status "新建" tells the editing screen to create a new item instead of opening an
            // existing one by code.
            intent.putExtra("status", "新建");
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_id", project_id);
            intent.putExtra("isBrand", isBrand);
            registerResult.launch(intent);
        });
        //点击变更汇总
        mButCollect.setOnClickListener(view -> {
            Intent intent = new Intent(act, ChangeNegotiationCollectActivity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("isBrand", isBrand);
            // Started without a result launcher, so returning from the summary does not reload
            // this list.
            startActivity(intent);
        });
        //搜索页面跳转
        mTvSearch.setOnClickListener(view -> {
            Intent intent = new Intent(act, ProjectSearchActivity.class);
            intent.putExtra("encodeKey", "ChangeNegotiation");
            intent.putExtra("hint", "请输入变更洽商");
            intent.putExtra("content", mTvSearch.getText().toString().trim());
            registerSearchResult.launch(intent);
        });

        //筛选弹窗
        mLinearFilter.setOnClickListener(view -> {
            // The dialog is given the label "洽商" and the last saved filterJson. It cannot be
            // dismissed by back or an outside tap, so it closes only through its own controls.
            Screening_Dialog dialog = new Screening_Dialog(act, "洽商", filterJson);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnMyClickListener(new Screening_Dialog.OnMyClickListener() {
                @Override
                public void onMyClick(String status, String type, boolean holder, String json) {
                    filterJson = json;
                    items_status = status;
                    items_type = type;
                    //修改筛选图标颜色
                    if (status.equals("") && type.equals("")) {
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c555555));
                        mImageFilter.setImageResource(R.drawable.filter_image_off);
                    } else {
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c3171F1));
                        mImageFilter.setImageResource(R.drawable.filter_image_on);
                    }
                    //按筛选条件重新查询
                    postChangeBillsItems();
                }
            });
            // The window attributes are changed after show(). The dialog gets a transparent
            // background, the full display width and a match-parent height.
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();    //获取对话框当前的参数值
            params.width = act.getWindowManager().getDefaultDisplay().getWidth();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        });
    }

    /**
     * 结束下拉刷新状态
     */
    private void finishRefresh() {
        // Requests also run from search, filter and result callbacks without a pull-down, so
        // finishRefresh is called only while the layout is actually refreshing.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }

    /**
     * 下拉监听
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down reloads both the list and the switch state, which can change the tip text
        // and the new button's visibility.
        postChangeBillsItems();
        postChangeSwitch();
    }
}
