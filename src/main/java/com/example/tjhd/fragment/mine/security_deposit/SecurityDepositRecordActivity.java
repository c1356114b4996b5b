package com.example.tjhd.fragment.mine.security_deposit;

import android.content.Intent;
import android.os.Bundle;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The approved deposits that the enterprise paid in (缴纳记录), opened from a refund's details.
 */
public class SecurityDepositRecordActivity extends BaseActivity implements BaseInterface {
    private RecyclerView mRecycler;
    private DeductionDetailsItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_deposit_record);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_security_deposit_record_finish));
        mRecycler = findViewById(R.id.activity_security_deposit_record_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new DeductionDetailsItemAdapter("缴纳记录");
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("status", "1");
        map.put("page", "1");
        map.put("perpage", "10000");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Deposit_List("V3Tj.Deposit.List", map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            ArrayList<JSONObject> items = new ArrayList<>();
                            try {
                                JSONArray array = Utils_Json.getJSONArrayVal(new JSONObject(body).getJSONObject("data"), "items");
                                for (int i = 0; i < array.length(); i++) {
                                    items.add(array.getJSONObject(i));
                                }
                            } catch (JSONException ignored) {
                            }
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
                    }
                });
    }

    @Override
    public void initViewOper() {
    }
}
