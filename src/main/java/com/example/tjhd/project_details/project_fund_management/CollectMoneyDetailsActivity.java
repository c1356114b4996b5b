/*
 * Shows the detail page for a single collection, invoice or deposit record, chosen by the "type"
 * extra, and offers recall, delete or resubmit actions on it. onCreate binds the views, reads the
 * extras and calls postDetail. postDetail picks a detail interface by type, turns the response
 * into typed rows for CollectMoneyDetailsAdapter and fills the action buttons through initButton.
 * A button tap either confirms a dialog and calls postDelete, or opens the matching create screen
 * with the ids cached from the last detail response.
 */
package com.example.tjhd.project_details.project_fund_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.example.tjhd.project_details.change_negotiation.adapter.DetailsButtonAdapter;
import com.example.tjhd.project_details.project_fund_management.collect_money.NewCollectMoneyActivity;
import com.example.tjhd.project_details.project_fund_management.collect_money.adapter.CollectMoneyDetailsAdapter;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.invoice.NewInvoiceActivity;
import com.example.tjhd.project_details.project_fund_management.security_deposit.NewSecurityDepositActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectMoneyDetailsActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    /**
     * Pull-to-refresh container; onRefresh reloads the detail, and finishRefresh stops its
     * spinner.
     */
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler, mRecyclerButton;
    private TextView mTvTitle;
    /**
     * Record id sent to both the detail and delete interfaces; onNewIntent replaces it.
     */
    private String id;
    private CollectMoneyDetailsAdapter mAdapter;
    private ArrayList<CollectMoney> mData;
    /**
     * Filled from each successful detail response and forwarded to the resubmit screens; until a
     * load succeeds they hold empty strings.
     */
    private String project_id="",type="",global_id="",contract_id="";
    private DetailsButtonAdapter mAdapterButton;
    /**
     * When true, initButton hides the action row whatever flags the server sends.
     */
    private boolean message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_money_details);
        // initView must run before initData, because initData writes the title into mTvTitle,
        // which initView looks up.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct((ImageView) findViewById(R.id.activity_collect_money_details_finish));
        mSmartRefresh=findViewById(R.id.activity_collect_money_details_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler=findViewById(R.id.activity_collect_money_details_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter=new CollectMoneyDetailsAdapter(act);
        // Runs before initData, so type is still the empty-string default here; postDetail passes
        // the real type once data arrives.
        mAdapter.upDataList(null,type);
        mRecycler.setAdapter(mAdapter);
        mTvTitle=findViewById(R.id.activity_collect_money_details_title);

        mRecyclerButton=findViewById(R.id.activity_collect_money_details_recycler_button);
        // The third argument reverses the layout, so buttons are placed from the right edge.
        mRecyclerButton.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,true));
        mAdapterButton=new DetailsButtonAdapter();
        mAdapterButton.upDataList(null);
        mRecyclerButton.setAdapter(mAdapterButton);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the id is refreshed; type and message keep the values read from the first intent.
        id=intent.getStringExtra("id");
        postDetail();
    }

    @Override
    public void initData() {
        id=getIntent().getStringExtra("id");
        // The code calls equals on type in every later branch, so the intent must carry this
        // extra; "收款" (collection), "发票" (invoice) and "押金" (deposit) are the values it handles.
        type=getIntent().getStringExtra("type");
        message=getIntent().getBooleanExtra("message",false);
        mTvTitle.setText("查看"+type);
        // The result is set to OK as soon as the screen opens, so the caller gets RESULT_OK
        // whenever it closes.
        setResult(RESULT_OK);
        postDetail();
    }

    private void postDetail() {
        // The loading dialog shown here is dismissed in both onResponse and onFailure.
        Util.showdialog(act,"");
        String interfaceName="";
        // If type matches none of the three values, interfaceName stays empty and the request is
        // still sent.
        if (type.equals("收款")){
            interfaceName="V3Tj.Finance.Detail";
        }else if (type.equals("发票")){
            interfaceName="V3Tj.Receipt.Detail";
        }else if (type.equals("押金")){
            interfaceName="V3Tj.Deposit.Detail";
        }
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_Detail(interfaceName,id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String msg= responseCode.getBodyString(response);
                String code= Utils_Json.getCode_result(msg);
                // The refresh spinner and dialog are cleared before the code is checked, so they
                // close on success, logout and error replies alike.
                finishRefresh();
                Util.dialog_dismiss();
                if (code.equals("200")){
                    // A fresh list is built on each load, so a refresh never appends to the old
                    // rows.
                    mData=new ArrayList<>();
                    JSONObject data=null;
                    try {
                        data=new JSONObject(msg).getJSONObject("data");
                    } catch (JSONException e) { }
                    contract_id=Utils_Json.getStrVal(data,"contract_id");
                    project_id=Utils_Json.getStrVal(data,"project_id");
                    global_id=Utils_Json.getStrVal(data,"global_project_id");
                    String finish=Utils_Json.getStrVal(data,"status");
                    JSONArray flow=Utils_Json.getJSONArrayVal(data,"flow");
                    // Rows are built as pairs: a kind-0 row carries only the section title, and
                    // the kind-1 row after it carries the same title plus the whole data object
                    // for the adapter to render.
                    if (CollectMoneyDetailsActivity.this.type.equals("收款")){
                        mData.add(new CollectMoney(0,"单据信息"));
                        mData.add(new CollectMoney(1,"单据信息",data));
                        mData.add(new CollectMoney(0,"凭证信息"));
                        mData.add(new CollectMoney(1,"凭证信息",data));
                        // The payment-received section is added only when status equals "已收款", so
                        // an unpaid collection shows two sections.
                        if (finish.equals("已收款")){
                            mData.add(new CollectMoney(0,"收款信息"));
                            mData.add(new CollectMoney(1,"收款信息",data));
                        }
                    }else if (type.equals("发票")){
                        mData.add(new CollectMoney(0,"单据信息"));
                        mData.add(new CollectMoney(1,"单据信息",data));
                        mData.add(new CollectMoney(0,"发票信息"));
                        mData.add(new CollectMoney(1,"发票信息",data));
                    }else if (CollectMoneyDetailsActivity.this.type.equals("押金")){
                        mData.add(new CollectMoney(0,"单据信息"));
                        mData.add(new CollectMoney(1,"单据信息",data));
                        mData.add(new CollectMoney(0,"缴纳信息"));
                        mData.add(new CollectMoney(1,"缴纳信息",data));
                    }
                    mData.add(new CollectMoney(0,"流程"));

                    // Each flow step becomes a kind-2 row tagged by position; for three steps the
                    // tags are "TOP", "", "BOTTOM". A single step gets only "TOP", because the
                    // first-index check wins.
                    for (int i = 0 ; i< flow.length(); i++){
                        try {
                            String status="";
                            if (i==0){
                                status="TOP";
                            }else if (i==flow.length()-1){
                                status="BOTTOM";
                            }
                            mData.add(new CollectMoney(2,status,flow.getJSONObject(i),i));
                        } catch (JSONException e) { }
                    }
                    // A closing kind-100 row with an empty title follows the flow rows.
                    mData.add(new CollectMoney(100,""));
                    mAdapter.upDataList(mData,type);
                    initButton(data);
                }else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else
                    ToastUtils.show(Utils_Json.getCode_msg(msg));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finishRefresh();
                Util.dialog_dismiss();
            }
        });
    }

    /**
     * Builds the labels for the button row from the "button" object. Each key whose value reads
     * "true" adds one label, in the order recall, resubmit, delete.
     */
    private void initButton(JSONObject object) {
        ArrayList<String> data = new ArrayList<>();
        JSONObject button=null;
        try {
            button=object.getJSONObject("button");
        } catch (JSONException e) { }

        if (Utils_Json.getStrVal(button, "撤回").equals("true")) {
            data.add("RECALL");
        }
        if (Utils_Json.getStrVal(button, "再次提交").equals("true")) {
            data.add("再次提交");
        }
        if (Utils_Json.getStrVal(button, "删除").equals("true")) {
            data.add("DELETE");
        }

        // The row is hidden when no flag is set, or when the message extra is true.
        if (data.size()==0 || message){
            mRecyclerButton.setVisibility(View.GONE);
        }else {
            mRecyclerButton.setVisibility(View.VISIBLE);
            mAdapterButton.upDataList(data);
        }
    }
    @Override
    public void initViewOper() {
        // The listener receives the label of the tapped button and branches on "撤回" (recall), "删除"
        // (delete) and "再次提交" (resubmit).
        mAdapterButton.setOnItemClickListener((position, finish) -> {
            if (finish.equals("撤回") || finish.equals("删除")){
                String content="";
                String interfaceName="";
                // Recall sets an interface name only for collection and invoice; for a deposit it
                // stays empty.
                if (finish.equals("撤回")){
                    content="是否撤回？撤回后无法恢复";
                    if (type.equals("收款")){
                        interfaceName="V3Tj.Finance.Withdraw";
                    }else if (type.equals("发票")){
                        interfaceName="V3Tj.Receipt.Withdraw";
                    }
                }else if (finish.equals("删除")){
                    if (type.equals("收款")){
                        content="是否删除当前收款？";
                        interfaceName="V3Tj.Finance.Delete";
                    }else if (type.equals("发票")){
                        content="是否删除当前发票？";
                        interfaceName="V3Tj.Receipt.Delete";
                    }else if (type.equals("押金")){
                        content="是否删除当前押金？";
                        interfaceName="V3Tj.Deposit.Delete";
                    }
                }
                Util.show_button_Dialog(act,content,finish.equals("撤回")?"确定撤回":"确定删除","取消","");
                // A copy is needed because interfaceName is reassigned above, and the lambda below
                // can only capture an effectively final variable.
                String finalInterfaceName = interfaceName;
                // The listener is registered after the dialog is shown. Only the two confirm
                // labels start the request, so cancel just closes the dialog.
                Util.setOnButtonClickListener(text -> {
                    if (text.equals("确定撤回") || text.equals("确定删除")){
                        postDelete(finalInterfaceName,finish);
                    }
                });
            }else if (finish.equals("再次提交")){
                // Collection and invoice resubmits pass the current id and the status "再次提交"; the
                // invoice screen also gets global_id and contract_id.
                if (type.equals("收款") || type.equals("发票")){
                    Intent intent=null;
                    if (type.equals("收款")){
                        intent=new Intent(act, NewCollectMoneyActivity.class);
                    }else if (type.equals("发票")){
                        intent=new Intent(act, NewInvoiceActivity.class);
                        intent.putExtra("global_id",global_id);
                        intent.putExtra("contract_id",contract_id);
                    }
                    intent.putExtra("project_id",project_id);
                    intent.putExtra("status","再次提交");
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else if (type.equals("押金")){
                    // A deposit opens its create screen with only global_id and project_id, with
                    // no record id or status.
                    Intent intent=new Intent(act, NewSecurityDepositActivity.class);
                    intent.putExtra("global_id",global_id);
                    intent.putExtra("project_id",project_id);
                    startActivity(intent);
                }
            }

        });
    }
    /**
     * Sends the recall or delete request for the current id. The label in finish decides what
     * follows success.
     */
    private void postDelete(String interfaceName,String finish) {
        Util.showdialog(act,"");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_Delete(interfaceName,id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String msg= responseCode.getBodyString(response);
                String code= Utils_Json.getCode_result(msg);
                Util.dialog_dismiss();
                if (code.equals("200")){
                    ToastUtils.show("操作成功");
                    // After a delete the record is gone, so the screen closes; after a recall
                    // postDetail reloads it, which refreshes the flow rows and buttons.
                    if (finish.equals("删除")){
                        finish();
                    }else {
                        postDetail();
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else
                    Util.showToast(act, Utils_Json.getCode_msg(msg));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog is closed; no message is shown and the
                // screen stays as it was.
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reuses the same load path as the first open.
        postDetail();
    }

    private void finishRefresh(){
        // postDetail also runs without a pull gesture, from initData, onNewIntent and after a
        // recall, so the layout is told to finish only when it is actually in the refreshing
        // state.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
