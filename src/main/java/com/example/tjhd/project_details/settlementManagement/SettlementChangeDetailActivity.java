/*
 * Lists the changes in effect for one creator in a project. onCreate builds the list, then posts
 * Task.Change.Items with the intent's global_project_id, its created_uid and the status 变更生效. The
 * reply's items array replaces the adapter's list. initViewOper adds nothing.
 */
package com.example.tjhd.project_details.settlementManagement;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.settlementManagement.adapter.SettlementChangeDetailAdapter;
import com.example.utils.Utils_Json;

import java.util.HashMap;
import java.util.Map;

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
        // The adapter gets a list before any reply arrives; the request's success callback calls
        // upDataList again with the loaded records.
        mAdapter.upDataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // The changes are narrowed to the creator passed by the opening screen; only the effective
        // status (变更生效) is asked for.
        map.put("created_uid", getIntent().getStringExtra("created_uid"));
        map.put("status", "变更生效");
        // The lambda given to ApiReply.of receives the reply's data, reads its items array, turns
        // it into records with ApiReply.records and replaces the adapter's list, so the screen
        // shows no changes until then.
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ChangeBills_Items("Task.Change.Items", getIntent().getStringExtra("global_project_id"), map)
                .enqueue(ApiReply.of(act, data -> mAdapter.upDataList(ApiReply.records(Utils_Json.getJSONArrayVal(data, "items")))));
    }

    @Override
    public void initViewOper() {
    }
}
