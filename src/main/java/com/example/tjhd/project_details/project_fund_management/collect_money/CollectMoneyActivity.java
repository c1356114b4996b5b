/*
 * Shows a project's collection records as a list and controls access to creating new ones.
 * `onCreate` first binds the views, then reads the intent extras and sends two requests. The
 * contract check sets `buttonHint`, which decides what the create button does. The list request
 * fills `mItems`. Pull-to-refresh, `onNewIntent`, the search screen, the filter dialog and any
 * child screen that returns `RESULT_OK` all call `postFinanceList` again. That call rebuilds the
 * list from the shared `keyword`, `items_status` and `items_type` fields. `initView` must run
 * before `initData`, because `initData` writes to `mTvTitle` and `mButton`.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.example.tjhd.fragment.project.ProjectSearchActivity;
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
 * 总览：收款界面
 */
public class CollectMoneyActivity extends BaseActivity implements BaseInterface , OnRefreshListener {
    //适配器
    private CollectMoneyAdapter mAdapter;
    //标题、筛选
    private TextView mTvTitle , mTvSearch ;
    TextView mTvFilter ;
    /**
     * `filterJson` is handed back to the filter dialog so it reopens with the previous selection.
     * An empty `items_status` or `items_type` means no filter, and that key is left out of the
     * list request.
     */
    String filterJson = "" , items_type = "" , items_status = "" ;
    private LinearLayout mLinearFilter  , mLinearNoData;
    ImageView mImageFilter ;
    //列表控件
    private RecyclerView mRecycler ;
    private SmartRefreshLayout mSmartRefresh ;
    private Button mButton ;
    /**
     * `registerSearchResult` stores the returned search text before reloading. `registerResult`
     * only reloads the list.
     */
    private ActivityResultLauncher<Intent> registerResult , registerSearchResult;
    //搜索内容
    private String keyword = "" ;
    private String project_id ;
    private  ArrayList<JSONObject> mItems = new ArrayList<>();
    /**
     * Only the value "RW" shows the create button and allows reopening drafts for editing.
     */
    private String auth = "" ;
    private String stage = "" ;
    /**
     * An empty hint lets the button open the create screen; any other text is shown as a toast
     * instead. The starting value is non-empty, so the button stays blocked until the contract
     * request returns code 200.
     */
    private String buttonHint = "提示";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_money);
        initView();
        initData();
        initViewOper();
        // Both launchers are registered in `onCreate`, before the activity starts, which the
        // Activity Result API requires; they are only used later from click handlers.
        initResult();
    }

    private void initResult() {

        registerSearchResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK){
                // The search screen returns its text under "content". An empty result clears the
                // search, because `postFinanceList` omits an empty keyword.
                keyword = result.getData().getStringExtra("content");
                mTvSearch.setText(keyword);
                postFinanceList();
            }
        });
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK){
                postFinanceList();
            }
        });
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_collect_money_finish));
        mTvTitle = findViewById(R.id.activity_collect_money_title);
        mTvSearch = findViewById(R.id.activity_collect_money_search);
        mLinearFilter = findViewById(R.id.activity_collect_money_filter);
        mTvFilter = findViewById(R.id.activity_collect_money_filter_tv);
        mImageFilter = findViewById(R.id.activity_collect_money_filter_image);
        mSmartRefresh = findViewById(R.id.activity_collect_money_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mLinearNoData = findViewById(R.id.activity_collect_money_noData_linear);
        mButton = findViewById(R.id.activity_collect_money_button);
        mRecycler = findViewById(R.id.activity_collect_money_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new CollectMoneyAdapter(act , "收款管理");
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read, so `project_id`, `auth` and `stage` keep their
        // first values and only the list is reloaded.
        postFinanceList();
    }

    @Override
    public void initData() {
        String titleName = getIntent().getStringExtra("titleName");
        auth = getIntent().getStringExtra("auth");
        project_id = getIntent().getStringExtra("project_id");
        stage = getIntent().getStringExtra("stage");
        mTvTitle.setText(titleName);
        postGetCanSelectContract();
        postFinanceList();

        // Any `auth` value other than "RW" hides the button entirely.
        mButton.setVisibility(auth.equals("RW") ? View.VISIBLE : View.GONE);
    }

    final void postFinanceList() {

        // The loading dialog is dismissed in both `onResponse` and `onFailure`.
        Util.showdialog(act, "");
        Map<String , String> map = new HashMap<>();
        map.put("project_id",project_id);
        if (!items_status.equals("")){
            map.put("status",items_status);
        }
        if (!items_type.equals("")){
            map.put("type",items_type);
        }
        if (!keyword.equals("")){
            map.put("search",keyword);
        }
        // Page 1 with 10000 per page fetches the whole list in one call, so there is no paging and
        // each reload replaces the list.
        map.put("page","1");
        map.put("perpage","10000");
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_List("V3Tj.Finance.List", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String string = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(string);
                // The dialog and the refresh animation are stopped before branching, so they end
                // whatever code the server returns.
                Util.dialog_dismiss();
                finishRefresh();
                if (code_result.equals("200")) {
                    parseJson(string);
                } else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(string));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    private void parseJson(String string) {
        // The old items are cleared first so the reload replaces them. If parsing throws partway
        // through, the items already added are still shown.
        mItems.clear();
        try {
            JSONArray items = Utils_Json.getJSONArrayVal(new JSONObject(string).getJSONObject("data"), "items");
            for (int i = 0; i < items.length(); i++) {
                mItems.add(items.getJSONObject(i));
            }
        } catch (JSONException e) {
        }
        mAdapter.upDataList(mItems);

        // The empty-state view appears only when no items were parsed.
        mLinearNoData.setVisibility(mItems.size() ==0 ? View.VISIBLE  : View.GONE);
    }

    private void postGetCanSelectContract() {
        Map<String , String> map = new HashMap<>();
        map.put("is_positive","1");
        // Passes `project_id`, the literal "1,5" and `is_positive=1` to the contract lookup.
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3En_ProjectContract_GetCanSelectContract("V3En.ProjectContract.GetCanSelectContract",
                project_id , "1,5" , map );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String string = responseCode.getBodyString(response);
                String code_result = Utils_Json.getCode_result(string);
                if (code_result.equals("200")){
                    JSONObject res = null;
                    try {
                        res = new JSONObject(string);
                    } catch (JSONException e) {
                    }
                    JSONArray jsonArray = Utils_Json.getJSONArrayVal(res, "data");
                    // The ternary checks for an empty contract list first. Example: stage "B3"
                    // with 0 contracts gives "请新建商务合同"; stage "暂停" with 3 contracts gives
                    // "当前项目阶段不支持新建收款". Any other stage with at least one contract clears the hint
                    // and shows the active button background.
                    if (stage.equals("B3") || stage.equals("未中标") || stage.equals("暂停") ||   jsonArray.length() == 0){
                        buttonHint = jsonArray.length() == 0 ? "请新建商务合同" : "当前项目阶段不支持新建收款";
                        mButton.setBackgroundResource(R.drawable.button_off_bg);
                    }else {
                        buttonHint = "";
                        mButton.setBackgroundResource(R.drawable.button_on_bg);
                    }

                }else if (code_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }else {
                    ToastUtils.show(Utils_Json.getCode_msg(string));
                }
            }

            // On a network failure `buttonHint` is left unchanged, so on first load the button
            // keeps showing "提示".
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    @Override
    public void initViewOper() {

        mButton.setOnClickListener(v -> {
            // A non-empty `buttonHint` blocks creation and explains why with a toast.
            if (buttonHint.equals("")){
                Intent intent = new Intent(act, NewCollectMoneyActivity.class);
                intent.putExtra("project_id",project_id);
                registerResult.launch(intent);

            }else {
                ToastUtils.show(buttonHint);
            }
        });
        // Items with status "待提交" are drafts. They reopen in the editor with their id and status,
        // but only for "RW" users. Every other status opens the details screen with type "收款". A
        // `RESULT_OK` return from either screen reloads the list.
        mAdapter.setOnItemClickListener((position, id, status, json) -> {
            if (status.equals("待提交")){
                if (auth.equals("RW")){
                    Intent intent = new Intent(act, NewCollectMoneyActivity.class);
                    intent.putExtra("project_id",project_id);
                    intent.putExtra("status",status);
                    intent.putExtra("id",id);
                    registerResult.launch(intent);
                }else {
                    ToastUtils.show("暂无权限");
                }
            }else {
                Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
                intent.putExtra("type","收款");
                intent.putExtra("id",id);
                registerResult.launch(intent);


            }
        });
        // The current search text is passed along so the search screen opens prefilled.
        mTvSearch.setOnClickListener(v -> {
            Intent intent = new Intent(act, ProjectSearchActivity.class);
            intent.putExtra("encodeKey","CollectMoney");
            intent.putExtra("hint","请输入");
            intent.putExtra("content", mTvSearch.getText().toString().trim());
            registerSearchResult.launch(intent);
        });
        mLinearFilter.setOnClickListener(v -> {
            Screening_Dialog screening_dialog = new Screening_Dialog(act , "收款管理" , filterJson);
            // Both cancel flags are off, so the dialog closes only through its own controls.
            screening_dialog.setCancelable(false);
            screening_dialog.setCanceledOnTouchOutside(false);
            screening_dialog.show();
            screening_dialog.setOnMyClickListener(new Screening_Dialog.OnMyClickListener() {
                @Override
                public void onMyClick(String status, String procurement_type, boolean isStateFirst, String json) {
                    // The dialog's JSON is stored so the next `Screening_Dialog` can restore the
                    // same choices.
                    filterJson = json;
                    items_status = status;
                    items_type = procurement_type;
                    // The filter label and icon switch to the active style when either the status
                    // or the type filter is set.
                    if (items_status.equals("") && items_type.equals("")){
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c555555));
                        mImageFilter.setImageResource(R.drawable.filter_image_off);
                    }else {
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c3171F1));
                        mImageFilter.setImageResource(R.drawable.filter_image_on);
                    }
                    postFinanceList();
                }
            });
            // The dialog is given a transparent background and stretched to the full display width
            // and full height.
            Window dialogWindow = screening_dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = screening_dialog.getWindow().getAttributes();
            lp.width = act.getWindowManager().getDefaultDisplay().getWidth();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the list and re-evaluates the button hint. Only the list
        // callbacks end the refresh animation.
        postFinanceList();
        postGetCanSelectContract();
    }
    /**
     * 刷新框架
     * **/
    private void finishRefresh(){
        // `postFinanceList` also runs outside pull-to-refresh, so the layout is finished only
        // while it is actually refreshing.
        if (mSmartRefresh.getState()== RefreshState.Refreshing){
            mSmartRefresh.finishRefresh();//结束刷新
        }
    }

}
