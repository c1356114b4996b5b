/*
 * Shows the security deposits of one project as a list and lets the user open a deposit or start a
 * new one. On create it reads the project ids, title and access right from the intent extras, then
 * loads the list and the state of the new-deposit button. The list is fetched again by
 * postDepositList whenever the filter dialog is confirmed, a launched screen returns RESULT_OK,
 * the activity receives a new intent, or the user pulls to refresh. Both requests share the same
 * session handling: code 10101 clears local storage, finishes every activity and opens login.
 */
package com.example.tjhd.project_details.project_fund_management.security_deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;
import com.example.tjhd.project_details.project_fund_management.collect_money.adapter.CollectMoneyAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 项目资金->押金管理
 */
public class SecurityDepositListActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    ImageView mImageFilter;//标题栏的筛选图标
    TextView mTvFilter;//标题栏的筛选文字
    private LinearLayout mLinearFilter;//标题栏的筛选布局

    private SmartRefreshLayout mSmartRefresh;//刷新
    private RecyclerView mRecycler;//列表
    private CollectMoneyAdapter mAdapter;//资金列表适配器
    private LinearLayout mLinearNoData;//无数据的标志
    private Button mButton;
    private TextView mTvTitle;

    private String global_id;//接口->全局项目id
    private String project_id;//接口->项目id
    private String auth;//接口->权限


    /**
     * Hint returned by the button-status request; while it is non-empty, a button tap only toasts
     * it instead of opening the new-deposit screen.
     */
    private String mButtonHint = "";
    /**
     * Filter string handed back by the filter dialog, passed into the next dialog so it opens with
     * the last choices.
     */
    String filterJson = "";//上次筛选的数据
    /**
     * Status filter sent as "status" in the list request; an empty string means no filter and the
     * field is left out.
     */
    String items_status = "";//items的状态
    /**
     * Shared by the new-deposit and detail screens, so returning RESULT_OK from either reloads the
     * list.
     */
    private ActivityResultLauncher<Intent> registerResult;
    /**
     * Reused between loads and cleared at the start of each parse, so a reload replaces the rows
     * instead of appending.
     */
    private ArrayList<JSONObject> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_deposit_list);

        // initView must run first because initData writes the title and the list callbacks touch
        // the views and adapter; registerResult is only read inside click listeners, so setting it
        // last in onCreate is still in time.
        initView();
        initData();
        initViewOper();
        initResult();

    }



    /**
     * 返回结果为成功时 更新列表
     */
    private void initResult() {
        // Registered during onCreate, as the activity result API requires registration before the
        // activity is started.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                postDepositList();
            }
        });
    }

    @Override
    public void initView() {
        ImageView finish =  findViewById(R.id.activity_security_deposit_list_finish);
        finishAct(finish);

        mTvTitle = (TextView) findViewById(R.id.activity_security_deposit_list_title);

        mLinearFilter = (LinearLayout) findViewById(R.id.activity_security_deposit_list_filter);
        mTvFilter = (TextView) findViewById(R.id.activity_security_deposit_list_filter_tv);
        mImageFilter = (ImageView) findViewById(R.id.activity_security_deposit_list_filter_image);
        mSmartRefresh = findViewById(R.id.activity_security_deposit_list_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler = (RecyclerView) findViewById(R.id.activity_security_deposit_list_recycler);
        mLinearNoData = (LinearLayout) findViewById(R.id.activity_security_deposit_list_noData_linear);
        mButton = (Button) findViewById(R.id.activity_security_deposit_list_button);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        // The adapter is attached before any data exists; parseJson fills it once the list request
        // succeeds.
        mAdapter = new CollectMoneyAdapter(act, "押金管理");
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //重新回到此页面时 更新列表
        postDepositList();
    }

    @Override
    public void initData() {

        project_id = getIntent().getStringExtra("project_id");
        global_id = getIntent().getStringExtra("global_id");
        String titleName = getIntent().getStringExtra("titleName");
        // auth is later compared with equals in the button-status callback, so the caller must
        // supply this extra.
        auth = getIntent().getStringExtra("auth");
        mTvTitle.setText(titleName);

        //访问列表接口
        postDepositList();

        //访问按钮接口
        postCheckButtonStatus();

    }

    /**
     * 访问按钮接口
     */
    private void postCheckButtonStatus() {
        // Asks the server whether the new-deposit button applies to this global project.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_Deposit_CheckButtonStatus("V3Tj.Deposit.CheckButtonStatus", global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                // "200" means success; any other code except the session-expired code is shown as
                // the server message.
                if (code_result.equals("200")) {
                    JSONObject data = null;
                    // A parse failure leaves data as null, and it is still passed to getStrVal
                    // below.
                    try {
                        JSONObject object = new JSONObject(body);
                        data = object.getJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    String button = Utils_Json.getStrVal(data, "button");
                    mButtonHint = Utils_Json.getStrVal(data, "hint");
                    //有权限 且按钮为灰色或正常时才显示
                    if ((button.equals("gray") || button.equals("normal")) && auth.equals("RW")) {
                        mButton.setVisibility(View.VISIBLE);
                        mButton.setBackgroundResource(button.equals("gray") ? R.drawable.button_off_bg : R.drawable.button_on_bg);
                    } else {
                        mButton.setVisibility(View.GONE);
                    }
                } else if (code_result.equals("10101")) {
                    //用户状态失效 清除本地存储的用户信息 跳转到登录页面 清除所有activity
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String code_msg = Utils_Json.getCode_msg(body);
                    ToastUtils.show(code_msg);
                }
            }

            // Network failure leaves the button exactly as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * 列表接口
     */
    final void postDepositList() {
        // The progress dialog is dismissed in both callbacks.
        Util.showdialog(act, "");
        Map<String, String> requestbody = new HashMap<>();
        requestbody.put("global_project_id", global_id);
        if (!items_status.equals("")) {
            requestbody.put("status", items_status);
        }
        // Page 1 with 10000 per page loads the whole list in one request; there is no paging.
        requestbody.put("page", "1");
        requestbody.put("perpage", "10000");
        Call<ResponseBody> connect = ApiManager.getInstance().create(ApiService.class).postV3Tj_Deposit_List("V3Tj.Deposit.List", requestbody);
        connect.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(body);
                // Dialog and refresh indicator are stopped before the result is checked, so every
                // response code ends them.
                Util.dialog_dismiss();
                finishRefresh();
                if (code_result.equals("200")) {
                    parseJson(body);
                } else if (code_result.equals("10101")) {
                    //用户状态失效 清除本地存储的用户信息 跳转到登录页面 清除所有activity
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    String code_msg = Utils_Json.getCode_msg(body);
                    Util.showToast(act, code_msg);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The progress dialog and the refresh indicator are stopped here; rows from the
                // last successful load remain.
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    /**
     * 解析json
     *
     * @param body 接口返回的json
     */
    private void parseJson(String body) {

        mItems.clear();
        // If parsing throws partway, rows added before the error stay and are still shown.
        JSONObject data;
        try {
            JSONObject object = new JSONObject(body);
            data = object.getJSONObject("data");
            JSONArray items = Utils_Json.getJSONArrayVal(data, "items");
            for (int i = 0; i < items.length(); i++) {
                mItems.add(items.getJSONObject(i));
            }
        } catch (JSONException ignored) {
        }

        mAdapter.upDataList(mItems);
        // An empty result, including one where parsing failed, shows the no-data view.
        mLinearNoData.setVisibility(mItems.size() == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void initViewOper() {
        mButton.setOnClickListener(v -> {
            //有提示时弹出toast
            if (!mButtonHint.equals("")) {
                ToastUtils.show(mButtonHint);
                return;
            }

            Intent intent = new Intent(act, NewSecurityDepositActivity.class);
            intent.putExtra("global_id", global_id);
            intent.putExtra("project_id", project_id);
            registerResult.launch(intent);
        });

        mAdapter.setOnItemClickListener((position, id, item_id, string) -> {
            // The detail screen receives the deposit id and the type "押金"; it is launched through
            // registerResult so a RESULT_OK return refreshes the list.
            Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
            intent.putExtra("type", "押金");
            intent.putExtra("id", id);
            registerResult.launch(intent);
        });

        mLinearFilter.setOnClickListener(v -> {
            Screening_Dialog screening_dialog = new Screening_Dialog(act, "押金管理", filterJson);
            // Back and outside taps cannot close the dialog.
            screening_dialog.setCancelable(false);
            screening_dialog.setCanceledOnTouchOutside(false);
            screening_dialog.show();
            screening_dialog.setOnMyClickListener(new Screening_Dialog.OnMyClickListener() {
                @Override
                public void onMyClick(String mItems_status, String mJSONOBJECT, boolean mBoolean, String filterStr) {
                    // Both values are kept so the next list request and the next dialog use them.
                    filterJson = filterStr;
                    items_status = mItems_status;
                    //如果没有筛选 标题栏筛选图标变灰
                    if (mItems_status.equals("")) {
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c555555));
                        mImageFilter.setImageResource(R.drawable.filter_image_off);
                    } else {
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c3171F1));
                        mImageFilter.setImageResource(R.drawable.filter_image_on);
                    }
                    //访问列表接口
                    postDepositList();
                }
            });

            // The dialog window is given a transparent background, the full screen width and full
            // height.
            Window window = screening_dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams layoutParams = screening_dialog.getWindow().getAttributes();
            layoutParams.width = act.getWindowManager().getDefaultDisplay().getWidth();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        });



    }

    /**
     * Pull to refresh reloads both the list and the button state, but only the list callbacks end
     * the refresh animation.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //访问列表接口
        postDepositList();

        //访问按钮接口
        postCheckButtonStatus();
    }

    //结束刷新
    private void finishRefresh() {
        // The list also reloads when no pull is in progress, for example after a filter or a
        // returned result, so the indicator is finished only while it is actually refreshing.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
