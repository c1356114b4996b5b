/*
 * Shows one project's acceptance records filtered by a single status taken from the launching
 * Intent, with no status chips. The title, project id and status all come from Intent extras; the
 * list is fetched once in initData, and the project id and the caller's duty extra are forwarded
 * to the details screen. Rows are built with CompletionAcceptanceActivity.strings, so both screens
 * turn the response's items array into adapter rows the same way.
 */
package com.example.tjhd.project_details.completion_acceptance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.completion_acceptance.adapter.CompletionAcceptanceAdapter;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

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
        // With the chip row hidden this screen offers no status switching; the status stays fixed
        // for its lifetime.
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
        // Without a status extra the request asks for status "2", the code the acceptance list
        // sends for its 待整改 chip.
        ApiManager.getInstance().create(ApiService.class).postV3Tj_CompletedBills_List("V3Tj.CompletedBills.List",
                getIntent().getStringExtra("global_id"), status == null ? "2" : status).enqueue(ApiReply.of(act, data -> {
            ArrayList<String> items = CompletionAcceptanceActivity.strings(Utils_Json.getJSONArrayVal(data, "items"));
            mAdapter.updataList(items);
            // The empty-state view shows only when the returned list has no rows.
            mNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }));
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new CompletionAcceptanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String code, String id) {
                // Only the id, project id and duty are passed; unlike the acceptance list, no code
                // extra is added.
                startActivity(new Intent(act, CompletionAcceptanceDetailsActivity.class).putExtra("id", id)
                        .putExtra("global_id", getIntent().getStringExtra("global_id")).putExtra("duty", getIntent().getStringExtra("duty")));
            }

            // Left empty, so opening-confirmation taps do nothing on this screen.
            @Override
            public void onOpeningClick(int position, String code) {
            }

            @Override
            public void onSORTClick(int position, String title) {
            }
        });
    }
}
