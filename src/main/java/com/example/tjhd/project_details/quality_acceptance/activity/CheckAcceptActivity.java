/*
 * Records the acceptance result of a bill with a required opinion. initData titles the screen with
 * the bill's name from the detail extra. Each button calls check with its result, which posts
 * project_id, main_id, the result and the opinion, then updates the backlog state by
 * MyApplication.isEnterpriseBacklog and closes with RESULT_OK.
 */
package com.example.tjhd.project_details.quality_acceptance.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.example.application.MyApplication;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.fragment.backlog.BacklogJump;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepting an acceptance bill's items, opened from its details with the bill ("detail"): the
 * manager passes (合格) or turns back (不合格) the applied bill with an opinion, and the details
 * reload on RESULT_OK; a bill opened from a backlog marks it handled.
 */
public class CheckAcceptActivity extends BaseActivity implements BaseInterface {
    private EditText mOpinion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_accept);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.act_title_Finish));
        mOpinion = findViewById(R.id.activity_check_accept_opinion);
    }

    @Override
    public void initData() {
        String name = "";
        try {
            // The name is read at data.base.name inside the detail extra; a parse error or a null
            // is caught and leaves the title at 验收.
            name = Utils_Json.getStrVal(new JSONObject(getIntent().getStringExtra("detail")).getJSONObject("data").getJSONObject("base"), "name");
        } catch (JSONException | NullPointerException ignored) {
        }
        ((TextView) findViewById(R.id.act_title_Tv)).setText(name.isEmpty() ? "验收" : name);
    }

    @Override
    public void initViewOper() {
        findViewById(R.id.activity_check_accept_pass).setOnClickListener(v -> check("1"));
        findViewById(R.id.activity_check_accept_reject).setOnClickListener(v -> check("2"));
    }

    /** result: 1 passes the bill, 2 turns it back. */
    private void check(String result) {
        String opinion = mOpinion.getText().toString().trim();
        // An empty or all-blank opinion stops the request with a toast.
        if (opinion.isEmpty()) {
            Util.showToast(act, "请输入验收意见");
            return;
        }
        ApiManager.getInstance().create(ApiService.class).postV3Tj_CheckAcceptBills_Check("V3Tj.CheckAcceptBills.Check",
                getIntent().getStringExtra("project_id"), getIntent().getStringExtra("main_id"), result, opinion).enqueue(ApiReply.of(act, data -> {
                    // Flag 1 starts the backlog's success step through a new BacklogJump on this
                    // activity, flag 2 only calls the static setOperationSuccess, and any other
                    // value skips the backlog.
                    if (MyApplication.isEnterpriseBacklog == 1) {
                        new BacklogJump(act).startOperationSuccess();
                    } else if (MyApplication.isEnterpriseBacklog == 2) {
                        BacklogJump.setOperationSuccess();
                    }
                    setResult(RESULT_OK);
                    finish();
                }));
    }
}
