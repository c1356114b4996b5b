/*
 * Loads one project's acceptance records together with per-status counts, and reloads whenever a
 * status chip is tapped. The field status holds the current filter and starts as "", so the first
 * load sends no status; onSORTClick turns the tapped chip title into a status code, stores it and
 * calls load again. Each response fills two adapters at once: the count array feeds the horizontal
 * chip row and the items array the record list. Both adapters share one listener, and the static
 * strings helper that turns JSON arrays into row strings is also used by the rectification list.
 */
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
 * A project's acceptance records (完工验收, 竣工验收, 开业确认), with a chip for each status and its
 * count; a chip shows only the records of its status.
 */
public class CompletionAcceptanceActivity extends BaseActivity implements BaseInterface {
    private CompletionAcceptanceAdapter mSortAdapter, mAdapter;
    private View mNoData;
    /**
     * global_id is read once in initData and reused by every reload; status is the filter sent
     * with each request.
     */
    private String global_id, status = "";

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
        RecyclerView sort = findViewById(R.id.activity_completion_acceptance_sort);
        sort.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false));
        mSortAdapter = new CompletionAcceptanceAdapter(2);
        mSortAdapter.updataList(null);
        sort.setAdapter(mSortAdapter);
        RecyclerView recycler = findViewById(R.id.activity_completion_acceptance_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new CompletionAcceptanceAdapter(1, "验收");
        mAdapter.updataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        global_id = getIntent().getStringExtra("global_id");
        String titleName = getIntent().getStringExtra("titleName");
        ((TextView) findViewById(R.id.activity_completion_acceptance_title)).setText(titleName == null ? "竣工验收" : titleName);
        load();
    }

    private void load() {
        Util.showdialog(act, "");
        // Each call shows the progress dialog again; both callbacks dismiss it as their first
        // step.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_CompletedBills_List("V3Tj.CompletedBills.List", global_id, status)
                .enqueue(new Callback<ResponseBody>() {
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
                            ArrayList<String> items = strings(Utils_Json.getJSONArrayVal(data, "items"));
                            // Counts are refreshed on every load, so the chip numbers follow the
                            // latest response even while a filter is set.
                            mSortAdapter.updataList(strings(Utils_Json.getJSONArrayVal(data, "count")));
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

    /**
     * Turns each array element into its toString form, so an object element becomes its JSON text;
     * e.g. [{"id":1}] gives a one-element list holding the string {"id":1}.
     */
    static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i).toString());
        }
        return list;
    }

    @Override
    public void initViewOper() {
        // One listener object is set on both adapters, so each adapter fires whichever of the
        // three callbacks applies to its rows.
        CompletionAcceptanceAdapter.OnItemClickListener listener = new CompletionAcceptanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String code, String id) {
                Intent intent = new Intent(act, CompletionAcceptanceDetailsActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("id", id);
                intent.putExtra("global_id", global_id);
                startActivity(intent);
            }

            @Override
            public void onOpeningClick(int position, String code) {
                // Opening confirmations go to their own screen with the fixed type "确认开业" and only
                // the code.
                Intent intent = new Intent(act, ConfirmOpeningDetailsActivity.class);
                intent.putExtra("type", "确认开业");
                intent.putExtra("code", code);
                startActivity(intent);
            }

            @Override
            public void onSORTClick(int position, String title) {
                // Chip title to request status: "待验收" gives "1", "待整改" gives "2", "验收合格" gives
                // "4", and any other title sends "" as on the first load.
                status = title.equals("待验收") ? "1" : title.equals("待整改") ? "2" : title.equals("验收合格") ? "4" : "";
                load();
            }
        };
        mSortAdapter.setOnItemClickListener(listener);
        mAdapter.setOnItemClickListener(listener);
    }
}
