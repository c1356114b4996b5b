package com.example.tjhd.project_details.settlementManagement;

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
import com.example.tjhd.project_details.settlementManagement.adapter.SettlementChangeDetailAdapter;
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
 * The changes (变更) of one contractor in a project, counted into its settlement.
 */
public class SettlementChangeDetailActivity extends BaseActivity implements BaseInterface {
    private SettlementChangeDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_change_detail);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_settlement_change_detail_finish));
        RecyclerView recycler = findViewById(R.id.activity_settlement_change_detail_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new SettlementChangeDetailAdapter();
        mAdapter.upDataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("created_uid", getIntent().getStringExtra("created_uid"));
        map.put("status", "变更生效");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ChangeBills_Items("Task.Change.Items", getIntent().getStringExtra("global_project_id"), map)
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
