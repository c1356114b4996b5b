/*
 * Shows a project's invoice records in a pull-to-refresh list and lets the user filter them, open
 * one, or start a new invoice. onCreate runs four steps in order: initView builds the adapter in
 * invoice mode with an empty list, and initData reads the extras and starts the button-state and
 * list requests. initViewOper then wires the click and filter handlers, and initResult registers
 * the launcher those handlers use. postReceiptList loads the whole filtered list, and parseJson
 * refills mItems, which the adapter shares. postButtonGray sets isButton, which blocks the
 * new-invoice button. Pull-to-refresh reloads both requests, while onNewIntent and an OK result
 * from a launched screen reload the list.
 */
package com.example.tjhd.project_details.project_fund_management.invoice;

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

public class InvoiceListActivity extends BaseActivity implements BaseInterface, OnRefreshListener {

    private LinearLayout mLinearNoData;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private CollectMoneyAdapter mAdapter;
    /**
     * parseJson hands this same instance to the adapter, so clearing it also empties the adapter's
     * data. It is refilled in place and never reassigned.
     */
    private ArrayList<JSONObject> mItems =new ArrayList<>();
    private LinearLayout mLinearFilter;
    ImageView mImageFilter;
    TextView mTvFilter;
    /**
     * Filter state from the last dialog confirm. items_status and items_type go into the list
     * request only when non-empty, and filterJson is handed back to the dialog the next time it
     * opens.
     */
    String filterJson="";
    String items_type="";
    String items_status="";
    private String auth="";
    /**
     * When true, the new-invoice button only shows a toast. postButtonGray sets it true before its
     * request, so the button stays blocked until the server returns false. It also stays true if
     * the request fails or the data field is not a boolean.
     */
    private boolean isButton;
    private Button mButton;
    private String global_id;
    private String project_id;
    private TextView mTvTitle;
    private ActivityResultLauncher<Intent> registerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);

        initView();
        initData();
        initViewOper();
        initResult();
    }

    private  void initResult(){
        // registerForActivityResult runs from onCreate, before the activity starts, as the
        // Activity Result API requires. Any screen launched through it that finishes with
        // RESULT_OK triggers a list reload; other results leave the list untouched.
        registerResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        postReceiptList();
                    }
                });
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_invoice_list_finish));
        mTvTitle = findViewById(R.id.activity_invoice_list_title);
        mLinearFilter = findViewById(R.id.activity_invoice_list_filter);
        mTvFilter = findViewById(R.id.activity_invoice_list_filter_tv);
        mImageFilter = findViewById(R.id.activity_invoice_list_filter_image);
        mSmartRefresh = findViewById(R.id.activity_invoice_list_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mLinearNoData = findViewById(R.id.activity_invoice_list_noData_linear);
        mRecycler = findViewById(R.id.activity_invoice_list_recycler);

        mButton = findViewById(R.id.activity_invoice_list_button);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new CollectMoneyAdapter(act,"发票管理");
        // Starts the adapter with an empty list so getItemCount has data before the first response
        // arrives.
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is re-delivered, the list reloads with the current filter, but the
        // button state is not re-checked.
        postReceiptList();
    }

    @Override
    public void initData() {
        String titleName = getIntent().getStringExtra("titleName");
        auth = getIntent().getStringExtra("auth");
        global_id = getIntent().getStringExtra("global_id");
        project_id = getIntent().getStringExtra("project_id");
        mTvTitle.setText(titleName);

        postButtonGray();
        postReceiptList();

        // RW is the only auth value that shows the new-invoice button. The same value gates draft
        // editing in the item click handler.
        mButton.setVisibility(auth.equals("RW")? View.VISIBLE : View.GONE);
    }

    final void postReceiptList() {
        Util.showdialog(act, "");
        Map<String, String> map = new HashMap<>();
        map.put("project_id", project_id);
        if (!items_status.equals("")){
            map.put("status", items_status);
        }
        if (!items_type.equals("")){
            map.put("type", items_type);
        }
        // Requests page 1 with 10000 rows per page, so all matching records up to that count
        // arrive at once and the screen has no paging.
        map.put("page", "1");
        map.put("perpage", "10000");
        final Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_List("V3Tj.Receipt.List",map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                final String data_result = Utils_Json.getCode_result(result);
                // The dialog and refresh indicator close before the code is checked, so they end
                // on success, on error codes and on the login redirect alike.
                Util.dialog_dismiss();
                finishRefresh();
                if (data_result.equals("200")) {
                    parseJson(result);
                } else if (data_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(result));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                // On network failure the dialog and any running refresh close; the list stays as
                // it was.
                Util.dialog_dismiss();
                finishRefresh();
            }
        });
    }

    private void parseJson(String data) {
        // Clearing first makes each load a replacement, not an append. If parsing throws, the rows
        // read before the exception stay; if none were read, the no-data view shows.
        mItems.clear();
        try {
            final JSONObject getData = new JSONObject(data);
            final JSONObject jsonData = getData.getJSONObject("data");
            final JSONArray items = Utils_Json.getJSONArrayVal(jsonData, "items");
            for (int i = 0; i < items.length(); i++) {
                mItems.add(items.getJSONObject(i));
            }
        } catch (JSONException e) {
        }
        mAdapter.upDataList(mItems);
        mLinearNoData.setVisibility(mItems.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void postButtonGray(){
        isButton=true;
        final Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).postV3Tj_Receipt_ButtonGray("V3Tj.Receipt.ButtonGray",global_id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                String result = responseCode.getBodyString(response);
                final String data_result = Utils_Json.getCode_result(result);
                if (data_result.equals("200")) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        isButton=jsonObject.getBoolean("data");
                    } catch (JSONException throwables) {
                    }
                    // The off background marks the blocked state. On any non-200 code the
                    // background keeps its previous look.
                    mButton.setBackgroundResource(isButton ? R.drawable.button_off_bg : R.drawable.button_on_bg);
                } else if (data_result.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    ToastUtils.show(Utils_Json.getCode_msg(result));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {}
        });
    }

    @Override
    public void initViewOper() {
        mButton.setOnClickListener(view -> {
            if(isButton){
                ToastUtils.show("请新建分包合同");
            }else{
                Intent intent = new Intent(act, NewInvoiceActivity.class);
                intent.putExtra("global_id", global_id);
                intent.putExtra("project_id", project_id);
                registerResult.launch(intent);
            }
        });

        mAdapter.setOnItemClickListener((position,id, status, contractId) -> {
            // Compares with the label the adapter passes, so only rows whose label is the draft
            // one go to the editor. All other rows open the details screen in invoice mode.
            if (status.equals("待提交")){
                //草稿
                if (auth.equals("RW")){
                    Intent intent = new Intent(act, NewInvoiceActivity.class);
                    intent.putExtra("global_id", global_id);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("status", status);
                    intent.putExtra("id", id);
                    intent.putExtra("contract_id", contractId);
                    registerResult.launch(intent);
                }else{
                    ToastUtils.show("暂无权限");
                }

            }else{
                Intent intent = new Intent(act, CollectMoneyDetailsActivity.class);
                intent.putExtra("type", "发票");
                intent.putExtra("id", id);
                registerResult.launch(intent);
            }
        });

        mLinearFilter.setOnClickListener(view -> {
            Screening_Dialog dialog = new Screening_Dialog(act,"发票管理",filterJson);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnMyClickListener(new Screening_Dialog.OnMyClickListener() {
                @Override
                public void onMyClick(String status, String type, boolean aExtra, String filter_json) {
                    filterJson=filter_json;
                    items_status=status;
                    items_type=type;
                    if (status.equals("") && type.equals("")){
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c555555));
                        mImageFilter.setImageResource(R.drawable.filter_image_off);
                    }else{
                        mTvFilter.setTextColor(act.getResources().getColor(R.color.c3171F1));
                        mImageFilter.setImageResource(R.drawable.filter_image_on);
                    }

                    // Reloads with the new filter even when it is the same as the old one.
                    postReceiptList();
                }
            });
            Window window = dialog.getWindow();
            // The transparent background keeps the full-screen window from drawing its own
            // backdrop behind the dialog layout.
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            //窗口宽度为屏幕宽度，高度铺满
            wlp.width=act.getWindowManager().getDefaultDisplay().getWidth();
            wlp.height= WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads both the list and the button state. Only the list callbacks close the refresh
        // indicator, so it ends when the list returns, whatever the button request does.
        postReceiptList();
        postButtonGray();
    }

    private void finishRefresh() {
        // Guards finishRefresh so that loads not started by a pull, such as a filter change, leave
        // the refresh layout untouched unless a pull is already running.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
