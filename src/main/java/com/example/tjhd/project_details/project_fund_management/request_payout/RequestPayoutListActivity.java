/*
 * Lists a contract's payments and opens one on tap. initData sets the titles from the intent and
 * posts the list request: on code 200 it parses the data array into the adapter and shows the
 * empty view when no rows were read, on 10101 it clears stored values and restarts at login, and
 * on any other code it shows the server message. initViewOper forwards the tapped payment,
 * together with several of this screen's own extras, to RequestPayoutListItemActivity.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.RequestPayoutListAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请款管理: the payments of a contract, each with its state and how many of its conditions are met;
 * a payment opens with its conditions.
 */
public class RequestPayoutListActivity extends BaseActivity implements BaseInterface {
    private RequestPayoutListAdapter mAdapter;
    private View mNoData;
    /**
     * Read from the intent for the list request and passed on to each payment that is opened.
     */
    private String contract_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_payout_list);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_request_payout_list_finish));
        mNoData = findViewById(R.id.activity_request_payout_list_noData);
        RecyclerView recycler = findViewById(R.id.activity_request_payout_list_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new RequestPayoutListAdapter();
        mAdapter.upDataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        contract_id = intent.getStringExtra("contract_id");
        String titleName = intent.getStringExtra("titleName");
        ((TextView) findViewById(R.id.activity_request_payout_list_title)).setText(titleName == null ? "请款管理" : titleName);
        ((TextView) findViewById(R.id.activity_request_payout_list_contract)).setText(intent.getStringExtra("contract_name"));
        ApiManager.getInstance().create(ApiService.class).postV3En_ContractPayment_List("V3En.ContractPayment.List", contract_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            ArrayList<JSONObject> items = new ArrayList<>();
                            try {
                                // A parse failure is swallowed: rows read before it stay, so a
                                // missing data array gives an empty list and the empty view.
                                JSONArray array = new JSONObject(body).getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    items.add(array.getJSONObject(i));
                                }
                            } catch (JSONException ignored) {
                            }
                            mAdapter.upDataList(items);
                            // The empty view shows exactly when no rows were read from a
                            // successful reply.
                            mNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        } else if (code.equals("10101")) {
                            // Clears the stored preferences, calls the collector's finishAll and
                            // starts LoginActivity.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            // Any other code shows the reply's message as a toast and leaves the
                            // list as it was.
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    // A network failure does nothing: no message appears, and the list stays as
                    // initView set it.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    @Override
    public void initViewOper() {
        // The listener receives the row's demand, status, id and contract name; demand is passed
        // on as its toString text.
        mAdapter.setOnItemClickListener((position, demand, status, id, htName) -> {
            Intent intent = new Intent(act, RequestPayoutListItemActivity.class);
            intent.putExtra("title", htName);
            intent.putExtra("id", id);
            intent.putExtra("contract_id", contract_id);
            // This screen's global_id extra is forwarded under the key global_project_id, and auth
            // is passed through unchanged.
            intent.putExtra("global_project_id", getIntent().getStringExtra("global_id"));
            intent.putExtra("auth", getIntent().getStringExtra("auth"));
            intent.putExtra("status", status);
            intent.putExtra("demand", demand.toString());
            startActivity(intent);
        });
    }
}
