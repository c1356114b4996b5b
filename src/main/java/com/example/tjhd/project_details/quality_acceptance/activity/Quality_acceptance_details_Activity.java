/*
 * Loads a quality acceptance by global_id and main_id and shows its name and checked methods.
 * initView gives the adapter an empty start. initData posts the detail request: on code 200 it
 * sets the title and passes the methods, as strings, together with the check value to the adapter.
 * Code 10101 clears stored values and restarts at login, other codes show the server message, and
 * a network failure changes nothing on screen.
 */
package com.example.tjhd.project_details.quality_acceptance.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.example.tjhd.three_point_zero.quality_acceptance.adapter.quality_acceptance_results_Adapter;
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
 * A quality acceptance's results: for each checked method, each photo of the work next to the
 * checker's photo of the same point.
 */
public class Quality_acceptance_details_Activity extends BaseActivity implements BaseInterface {
    private quality_acceptance_results_Adapter mAdapter;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_acceptance_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_quality_acceptance_details_finish));
        mTitle = findViewById(R.id.activity_quality_acceptance_details_title);
        RecyclerView recycler = findViewById(R.id.activity_quality_acceptance_details_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new quality_acceptance_results_Adapter(act);
        // The adapter starts with no methods and an empty check value until the reply arrives.
        mAdapter.updataList(null, "");
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        ApiManager.getInstance().create(ApiService.class).postV3En_QualityInspect_Detail("V3En.QualityInspect.Detail",
                getIntent().getStringExtra("global_id"), getIntent().getStringExtra("main_id")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    JSONObject data = null;
                    try {
                        // A parse failure leaves data null, and that null is passed as it is to
                        // the getters below.
                        data = new JSONObject(body).getJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    mTitle.setText(Utils_Json.getStrVal(data, "name"));
                    ArrayList<String> methods = new ArrayList<>();
                    JSONArray array = Utils_Json.getJSONArrayVal(data, "methods");
                    for (int i = 0; i < array.length(); i++) {
                        // Each method element is kept as its toString text, so an object element
                        // reaches the adapter as its JSON text.
                        methods.add(array.opt(i).toString());
                    }
                    // The check value from the same reply goes to the adapter with the methods.
                    mAdapter.updataList(methods, Utils_Json.getStrVal(data, "check"));
                } else if (code.equals("10101")) {
                    // Clears the stored preferences, calls the collector's finishAll and starts
                    // LoginActivity.
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    // Other codes show the reply's message and leave the empty list in place.
                    Util.showToast(act, Utils_Json.getCode_msg(body));
                }
            }

            // A failed call is silent: the title stays empty and the list stays as initView left
            // it.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Nothing to bind here: the screen only displays the reply.
     */
    @Override
    public void initViewOper() {
    }
}
