/*
 * Shows the list of deposit payments under the 缴纳记录 heading in DeductionDetailsItemAdapter.
 * initView sets up the empty list. initData sends a single list request filtered by status "1" and
 * passes its "items" array, turned into records by ApiReply.records, to the adapter in one step.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.project_fund_management.request_payout.adapter.DeductionDetailsItemAdapter;
import com.example.utils.Utils_Json;

import java.util.HashMap;
import java.util.Map;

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
        // The adapter is built with the 缴纳记录 heading, which it shows as its title.
        mAdapter = new DeductionDetailsItemAdapter("缴纳记录");
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // Status "1" limits the list to records with that status value.
        map.put("status", "1");
        map.put("page", "1");
        // Page 1 with a page size of 10000 gets the whole list in one request, with no paging.
        // Only records past the 10000th would be left out.
        map.put("perpage", "10000");
        ApiManager.getInstance().create(ApiService.class).postV3Tj_Deposit_List("V3Tj.Deposit.List", map)
                .enqueue(ApiReply.of(act, data -> mAdapter.upDataList(ApiReply.records(Utils_Json.getJSONArrayVal(data, "items")))));
    }

    @Override
    public void initViewOper() {
    }
}
