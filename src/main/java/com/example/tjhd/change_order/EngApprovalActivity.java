package com.example.tjhd.change_order;

import android.view.View;

import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.change_order.adapter.EngApprovalAdapter;
import com.example.tjhd.change_order.constructor.newChangeItemBean;
import com.example.utils.Utils_Json;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 审批: the approver goes through a change's details (each as it stands now, after any adjustment), may correct their content, photos and cost
 * lines at the raised price, and passes or turns the change back with an opinion.
 */
public class EngApprovalActivity extends NewChangeActivity {
    private EngApprovalAdapter mApprovalAdapter;

    @Override
    public void initData() {
        global_id = getIntent().getStringExtra("global_id");
        code = getIntent().getStringExtra("code");
        type = "审批";
        mTitle.setText("审批");
        mEdit.setHint("审批意见");
        findViewById(R.id.activity_new_change_add).setVisibility(View.GONE);
        findViewById(R.id.activity_new_change_reject).setVisibility(View.VISIBLE);
        mApprovalAdapter = new EngApprovalAdapter(act, act, mImagePaths);
        mApprovalAdapter.updataList(mItems, mRadio);
        mApprovalAdapter.setOnItemClickListener((i, msg) -> takePhoto(mItems.get(i).getFiles()));
        mRecycler.setAdapter(mApprovalAdapter);
        ApiManager.getInstance().create(ApiService.class).postTask_Change_Item("Task.Change.Item", code).enqueue(ApiReply.of(act, data -> {
            mRadio = data.optInt("ratio");
            JSONArray details = new JSONArray();
            JSONArray other = data.optJSONArray("change_other");
            for (int i = 0; other != null && i < other.length(); i++) {
                JSONObject detail = other.optJSONObject(i);
                JSONObject part = detail.has("after") ? detail.optJSONObject("after") : detail.optJSONObject("before");
                JSONArray cost = Utils_Json.getJSONArrayVal(part, "cost");
                for (int j = 0; j < cost.length(); j++) {
                    // The approver works on the unraised price (price2); the adapter raises it by the ratio.
                    cost.optJSONObject(j).put("price", Utils_Json.getStrVal(cost.optJSONObject(j), "price2"));
                }
                details.put(part);
            }
            mItems = new Gson().fromJson(details.toString(), new TypeToken<ArrayList<newChangeItemBean>>() {
            }.getType());
            mApprovalAdapter.updataList(mItems, mRadio);
            BGChange();
        }));
    }

    @Override
    public void initViewOper() {
        findViewById(R.id.activity_new_change_submit).setOnClickListener(v -> submit("1"));
        findViewById(R.id.activity_new_change_reject).setOnClickListener(v -> submit("2"));
    }

    /** A cost line of a detail changed: that detail's total and the whole. */
    @Override
    public void QuantitiesChange(int position) {
        mApprovalAdapter.notifyItemChanged(position, "text");
        BGChange();
    }

    /** result: 1 passes the change, 2 turns it back. */
    @Override
    protected void send(String result) {
        ApiManager.getInstance().create(ApiService.class).postFlow_Change_Approve("Flow.Change.Approve", code, result,
                mEdit.getText().toString().trim(), new Gson().toJson(mItems)).enqueue(ApiReply.of(act, data -> {
            setResult(RESULT_OK);
            finish();
        }));
    }
}
