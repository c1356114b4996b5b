/*
 * Shows a list of deduction line items, and the "tag" intent extra chooses which of two endpoints
 * supplies them. initView installs an adapter with no data and initData reads the extras and sends
 * one asynchronous request. That request's callback refills the shared mItems list and hands it to
 * the adapter. Both callbacks read the result code the same way: "200" is success, and "10101"
 * clears stored preferences, closes the tracked activities and opens the login screen. Any other
 * code shows the server's message in a toast.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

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
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.DeductionDetailsItemAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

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
 * 工程款项管理-请款管理-扣款详情
 */
public class DeductionDetailsItemActivity extends BaseActivity implements BaseInterface {
    private RecyclerView mRecycler;
    private DeductionDetailsItemAdapter mAdapter;
    /**
     * Both callbacks fill this list: it is cleared and refilled on each successful response, so
     * rows from an earlier reply are never mixed with new ones.
     */
    private ArrayList<JSONObject> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduction_details_item);
        // initView must run before initData, because the response callbacks call mAdapter and
        // would fail if it were not yet created.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView finish = findViewById(R.id.activity_deduction_details_item_finish);
        finishAct(finish);
        mRecycler = findViewById(R.id.activity_deduction_details_item_recycler);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        // The adapter is built with the label "扣款明细" and given a null list, so the recycler
        // already has an adapter before any response arrives.
        mAdapter = new DeductionDetailsItemAdapter("扣款明细");
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        String tag = getIntent().getStringExtra("tag");
        // Only "请款管理" and "分包结算" send a request; any other tag sends nothing and leaves the list
        // as initView set it.
        if (tag.equals("请款管理")) {
            String contract_id = getIntent().getStringExtra("contract_id");//合同ID
            String main_id = getIntent().getStringExtra("main_id");
            String detail_id = getIntent().getStringExtra("detail_id");
            String include_this = getIntent().getStringExtra("include_this");

            // 只提交非空参数
            Map<String,String> map = new HashMap<String, String>();
            // Blank ids are left out of the map rather than sent as empty strings: for example,
            // with only contract_id "12" and include_this "1" set, the map has just those two
            // entries.
            if(contract_id!=null && !contract_id.equals("")) {
                map.put("contract_id",contract_id);
            }
            if(main_id!=null && !main_id.equals("")) {
                map.put("main_id",main_id);
            }
            if(detail_id!=null && !detail_id.equals("")) {
                map.put("detail_id",detail_id);
            }
            if(include_this!=null && !include_this.equals("")) {
                map.put("include_this",include_this);
            }
            postGetDeductDetail(map);
        } else if (tag.equals("分包结算")) {
            String globalProjectId = getIntent().getStringExtra("global_project_id");
            String settlementContractId = getIntent().getStringExtra("settlement_contract_id");
            postGetDetuctionList(globalProjectId, settlementContractId);
        }
    }

    @Override
    public void initViewOper() {

    }

    /**
     * @category 请款管理-合同款项-获取扣款详情(扣款明细列表)
     */
    private void postGetDeductDetail(Map<String, String> map) {
        // The loading dialog opened here is closed in both onResponse and onFailure, so every
        // outcome of the call dismisses it.
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_ContractPayment_GetDeductDetail("V3En.ContractPayment.GetDeductDetail", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responseString = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responseString);
                // The dialog is dismissed before the code is checked, so it closes on success,
                // logout and error alike.
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    // 清空之前存的数据
                    mItems.clear();
                    // 请求结果data
                    JSONObject resultData = null;
                    try {
                        resultData = new JSONObject(responseString).getJSONObject("data");
                        // This endpoint nests the rows under data.items, while the settlement
                        // endpoint puts the array directly under data.
                        JSONArray array = Utils_Json.getJSONArrayVal(resultData, "items");
                        // Rows are copied one by one into mItems; if parsing throws partway, the
                        // rows already added stay and are still passed to the adapter below.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            mItems.add(temp);
                        }
                    } catch (JSONException e) {
                    }
                    // 填充recycler
                    mAdapter.upDataList(mItems);
                } else if (code.equals("10101")) {
                    // Code "10101" clears saved preferences and closes every tracked activity
                    // before the login screen starts, so no screen from the old session stays
                    // open.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // 消息提示
                    ToastUtils.show(Utils_Json.getCode_msg(responseString));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog is closed; the list keeps whatever it was
                // showing.
                Util.dialog_dismiss();
                //网络连接错误
            }
        });
    }

    /**
     * @category 请款管理-分包结算-获取扣款明细列表
     */
    private void postGetDetuctionList(String globalProjectId, String settlementContractId) {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_ProjectContract_GetDetuctionList("V3En.ProjectContract.GetDetuctionList", globalProjectId, settlementContractId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responseString = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responseString);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    // 清空之前存的数据
                    mItems.clear();
                    // 请求结果data
                    JSONArray array = null;
                    try {
                        // Here the row array is read straight from the top-level "data" key of the
                        // response.
                        array = Utils_Json.getJSONArrayVal(new JSONObject(responseString), "data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            mItems.add(temp);
                        }
                    } catch (JSONException e) {
                    }
                    // 填充recycler
                    mAdapter.upDataList(mItems);
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // 消息提示
                    ToastUtils.show(Utils_Json.getCode_msg(responseString));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                //网络连接错误
            }
        });
    }

}
