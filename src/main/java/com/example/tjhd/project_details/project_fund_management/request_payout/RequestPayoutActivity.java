/*
 * Loads the details of one contract payment request, identified by the "id" extra, and submits the
 * request when the button is pressed. postGetStartInfo fetches a single data object and builds
 * four rows: a label row and a content row for "合同信息", then the same pair for "请款信息", with both
 * content rows sharing that one JSON object. The button calls postContractPayment_Start with the
 * same id, and after success the next step depends on MyApplication.isEnterpriseBacklog. Both
 * calls read result codes the same way: "200" succeeds, "10101" sends the user to login, and other
 * codes toast the server message.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.RequestPayoutAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 工程款项管理-请款管理
 */
public class RequestPayoutActivity extends BaseActivity implements BaseInterface {
    private RecyclerView mRecycler;
    private RequestPayoutAdapter mAdapter;
    private ArrayList<CollectMoney> mItems = new ArrayList<>();
    private Button mButton;
    private LinearLayout mLinearNoData;
    /**
     * id is read once in initData; both requests send it, and it is passed on to the details
     * screen after a successful submit.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_payout);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ImageView finish = findViewById(R.id.activity_request_payout_finish);
        finishAct(finish);
        mRecycler = findViewById(R.id.activity_request_payout_recycler);
        mButton = findViewById(R.id.activity_request_payout_button);
        mLinearNoData = findViewById(R.id.activity_request_payout_nodata);

        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new RequestPayoutAdapter(act);
        // The same mode string "请款提交" is passed here and after loading, so the adapter is in the
        // same mode before and after data arrives.
        mAdapter.upDataList(null, "请款提交");
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        postGetStartInfo();
    }

    /**
     * @category 请款管理-合同款项-列表-去请款
     */
    private void postGetStartInfo() {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_ContractPayment_GetStartInfo("V3En.ContractPayment.GetStartInfo", id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responseString = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responseString);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    // 请求结果data
                    JSONObject resultData = null;
                    try {
                        // If parsing fails, resultData stays null and the four rows below are
                        // still added with a null object.
                        resultData = new JSONObject(responseString).getJSONObject("data");
                    } catch (JSONException e) {
                    }

                    // Rows go in a fixed order: each section label first gets a type-0 row and
                    // then a type-1 row that carries resultData.
                    mItems.add(new CollectMoney(0, "合同信息"));
                    mItems.add(new CollectMoney(1, "合同信息", resultData));
                    mItems.add(new CollectMoney(0, "请款信息"));
                    mItems.add(new CollectMoney(1, "请款信息", resultData));

                    mAdapter.upDataList(mItems, "请款提交");
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // 消息提示
                    ToastUtils.show(Utils_Json.getCode_msg(responseString));
                    // The no-data layout is shown only when the server returns an error code, not
                    // after a network failure.
                    mLinearNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
                //网络连接错误
            }
        });
    }

    @Override
    public void initViewOper() {
        // Each press sends a new submit request using the id read in initData.
        mButton.setOnClickListener(v -> postContractPayment_Start());
    }

    /**
     * @category 请款管理-合同款项-提交申请
     */
    private void postContractPayment_Start() {
        Util.showdialog(act, "");
        ApiService apiService = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postV3En_ContractPayment_Start("V3En.ContractPayment.Start", id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responseString = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responseString);
                Util.dialog_dismiss();
                if (code.equals("200")) {
                    ToastUtils.show("操作成功");
                    // When the flag is 1, BacklogJump handles what happens next, and this activity
                    // neither sets a result nor finishes here.
                    if (MyApplication.isEnterpriseBacklog == 1) {
                        BacklogJump backlogJump = new BacklogJump(act);
                        backlogJump.startOperationSuccess();
                    } else {
                        // A value of 2 also records success through BacklogJump before taking the
                        // same path as every other value except 1.
                        if (MyApplication.isEnterpriseBacklog == 2) {
                            BacklogJump.setOperationSuccess();
                        }
                        // The result is set before finish() so the calling screen receives
                        // RESULT_OK; the details screen then opens with the same id.
                        setResult(RESULT_OK);
                        Intent intent = new Intent(act, RequestPayoutDetailsActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        finish();
                    }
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
                // A network failure only closes the dialog; nothing is submitted and the screen
                // stays open.
                Util.dialog_dismiss();
                //网络连接错误
            }
        });
    }

}
