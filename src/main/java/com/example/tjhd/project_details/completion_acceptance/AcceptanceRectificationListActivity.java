package com.example.tjhd.project_details.completion_acceptance;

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
import com.example.tjhd.project_details.completion_acceptance.adapter.CompletionAcceptanceAdapter;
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
 * The rectifications after acceptances, opened from the messages: the project's acceptance
 * records of the message's status, in the adapter's 整改 mode; a row opens its details.
 */
public class AcceptanceRectificationListActivity extends BaseActivity implements BaseInterface {
    private CompletionAcceptanceAdapter mAdapter;
    private View mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completion_acceptance);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_completion_acceptance_finish));
        mNoData = findViewById(R.id.activity_completion_acceptance_noData);
        findViewById(R.id.activity_completion_acceptance_sort).setVisibility(View.GONE);
        RecyclerView recycler = findViewById(R.id.activity_completion_acceptance_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new CompletionAcceptanceAdapter(1, "整改");
        mAdapter.updataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.activity_completion_acceptance_title)).setText(getIntent().getStringExtra("project_name"));
        String status = getIntent().getStringExtra("status");
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_CompletedBills_List("V3Tj.CompletedBills.List",
                getIntent().getStringExtra("global_id"), status == null ? "2" : status).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.dialog_dismiss();
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(body).getJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    JSONArray array = Utils_Json.getJSONArrayVal(data, "items");
                    ArrayList<String> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        items.add(array.opt(i).toString());
                    }
                    mAdapter.updataList(items);
                    mNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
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
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new CompletionAcceptanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String code, String id) {
                startActivity(new Intent(act, CompletionAcceptanceDetailsActivity.class).putExtra("id", id)
                        .putExtra("global_id", getIntent().getStringExtra("global_id")).putExtra("duty", getIntent().getStringExtra("duty")));
            }

            @Override
            public void onOpeningClick(int position, String code) {
            }

            @Override
            public void onSORTClick(int position, String title) {
            }
        });
    }
}
