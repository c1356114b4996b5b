/*
 * Shows the planned start and duration from the intent and fills the date field with the planned
 * start. The user may pick another day. The date is then posted as real_start, with status
 * argument "1", to ProStatus for the project in global_id. On success the screen returns RESULT_OK
 * and closes.
 */
package com.example.tjhd.multiple_projects;

import android.os.Bundle;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.selectTimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 开工: the real start date of a project, the plan's start ("gantt_plan_start") offered first;
 * once the project is started the opener reloads on RESULT_OK.
 */
public class startWork_Activity extends BaseActivity implements BaseInterface {
    private TextView mTvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_work);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.act_title_Finish));
        ((TextView) findViewById(R.id.act_title_Tv)).setText("开工");
        mTvDate = findViewById(R.id.activity_start_work_date);
    }

    @Override
    public void initData() {
        String start = getIntent().getStringExtra("gantt_plan_start");
        ((TextView) findViewById(R.id.activity_start_work_plan)).setText("计划开工：" + start + "    计划工期：" + getIntent().getStringExtra("gantt_plan_cycle") + "天");
        // If the plan start extra is absent, setText(null) leaves the field empty, and the submit
        // check then asks for a date.
        mTvDate.setText(start);
    }

    @Override
    public void initViewOper() {
        mTvDate.setOnClickListener(v -> {
            selectTimeUtil dialog = new selectTimeUtil(act);
            // The flags turn on year, month and day only, and the current text is passed in as the
            // starting value.
            dialog.showDateDialog("选择时间", new boolean[]{true, true, true, false, false, false}, "yyyy-MM-dd", mTvDate.getText().toString());
            // Only the first ten characters are kept, which is the yyyy-MM-dd part of the time the
            // picker returns.
            dialog.setOnTimeCallback(time -> mTvDate.setText(time.substring(0, 10)));
        });
        findViewById(R.id.activity_start_work_submit).setOnClickListener(v -> {
            String date = mTvDate.getText().toString();
            // Any non-empty text passes; the date's form is set by the picker and by the plan
            // extra.
            if (date.isEmpty()) {
                Util.showToast(act, "请选择实际开工时间");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("real_start", date);
            // String.valueOf turns a missing eid into the text "null" instead of a null map value.
            map.put("eid", String.valueOf(getIntent().getStringExtra("eid")));
            ApiManager.getInstance().create(ApiService.class).postV3En_Polymerized_ProStatus("V3En.Polymerized.ProStatus",
                    getIntent().getStringExtra("global_id"), "1", map).enqueue(ApiReply.of(act, data -> {
                        setResult(RESULT_OK);
                        finish();
                    }));
        });
    }
}
