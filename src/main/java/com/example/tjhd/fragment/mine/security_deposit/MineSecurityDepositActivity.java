/*
 * Loads the user's deposit summary into a list and opens the refund request screen from a button.
 * onCreate registers the result launcher first, then builds the empty list, sends the request and
 * wires the button. When the refund screen comes back with RESULT_OK, initData runs again, so the
 * summary is reloaded. initData turns the reply's "data" object into four rows: one header row
 * (type 0) and three label and value rows (type 1). Reply code 10101 sends the user back to login,
 * and any other non-200 code shows the server's message.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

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
import com.example.tjhd.project_details.project_fund_management.security_deposit.adapter.NewSecurityDepositAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's security deposit, with the way to ask for it back.
 */
public class MineSecurityDepositActivity extends BaseActivity implements BaseInterface {
    private RecyclerView mRecycler;
    private NewSecurityDepositAdapter mAdapter;
    private Button mButtonRefund;
    private ActivityResultLauncher<Intent> mRefund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_security_deposit);
        // The launcher is registered in onCreate, before the activity starts, because the Activity
        // Result API accepts no registration after that. Its callback only reloads the summary,
        // and only when the refund screen ends with RESULT_OK.
        mRefund = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                initData();
            }
        });
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_mine_security_deposit_finish));
        mRecycler = findViewById(R.id.activity_mine_security_deposit_recycler);
        mButtonRefund = findViewById(R.id.activity_mine_security_deposit_refund);
        // The list is given its layout manager and adapter here, so initData's reply has an
        // adapter to fill.
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new NewSecurityDepositAdapter();
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        ApiManager.getInstance().create(ApiService.class)
                .postV3Tj_Deposit_GetStratRefundInfo("V3Tj.Deposit.GetStratRefundInfo")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        // Only "200" builds rows; the other branches leave the list as it was.
                        if (code.equals("200")) {
                            // If "data" is missing or is not an object, the exception is swallowed
                            // and data stays null; the four rows are still built from it.
                            JSONObject data = null;
                            try {
                                data = new JSONObject(body).getJSONObject("data");
                            } catch (JSONException ignored) {
                            }
                            // The header row has an empty value, and each label keeps its own
                            // padding so the colons line up on screen. The amount gets "元"
                            // appended, so an amount of "5000" shows as "5000元".
                            ArrayList<NewSecurityDepositAdapter.ItemData> items = new ArrayList<>();
                            items.add(new NewSecurityDepositAdapter.ItemData(0, "押金信息", ""));
                            items.add(new NewSecurityDepositAdapter.ItemData(1, "承包方 ：    ", Utils_Json.getStrVal(data, "enterprise_name")));
                            items.add(new NewSecurityDepositAdapter.ItemData(1, "承接体量 ：", Utils_Json.getStrVal(data, "ent_level")));
                            items.add(new NewSecurityDepositAdapter.ItemData(1, "已缴纳押金 ：", Utils_Json.getStrVal(data, "amount") + "元"));
                            mAdapter.upDataList(items);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only shows a toast; the list keeps whatever it last
                        // showed.
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }

    @Override
    public void initViewOper() {
        // The refund screen is started through mRefund, so its result comes back to the callback
        // registered in onCreate.
        mButtonRefund.setOnClickListener(v -> mRefund.launch(new Intent(act, ApplyRefundDepositActivity.class)));
    }
}
