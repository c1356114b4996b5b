/*
 * Starts the list with "全部项目" at id -1, then calls the project list service with "1" and "100".
 * Each project's name and number are appended to two parallel lists, and the adapter is set only
 * when the reply arrives, so until then nothing can be tapped. A tap returns RESULT_OK with the
 * type "project", the opener's keyword, and the name and id found at the tapped index.
 */
package com.example.tjhd.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks the project whose messages the message tab shows ("全部项目" for every project). The
 * project goes back by its number as "global_project_id" (-1 for all), with type "project" and the
 * opener's keyword unchanged.
 */
public class MessageProListActivity extends BaseActivity implements BaseInterface {
    private ListView mList;
    /**
     * Index-aligned with ids; index 0 is always the all-projects entry.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<Integer> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_pro_list);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.act_title_Tv)).setText("选择项目");
        finishAct(findViewById(R.id.act_title_Finish));
        mList = findViewById(R.id.activity_message_pro_list);
    }

    @Override
    public void initData() {
        names.add("全部项目");
        ids.add(-1);
        // The all-projects entry is added before the request, so it stays first whatever the reply
        // holds.
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Polymerized_ProListNew("V3En.Polymerized.ProListNew", "1", "100", new HashMap<>())
                .enqueue(ApiReply.of(act, data -> {
                    JSONArray projects = Utils_Json.getJSONArrayVal(data, "project");
                    for (int i = 0; i < projects.length(); i++) {
                        JSONObject project = projects.optJSONObject(i);
                        names.add(Utils_Json.getStrVal(project, "project_name"));
                        // The id text is turned into an int with Util.convertInt before it is
                        // stored.
                        ids.add(Util.convertInt(Utils_Json.getStrVal(project, "project_id")));
                    }
                    // The adapter is created only in this callback, so a failed request leaves the
                    // list empty.
                    mList.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, names));
                }));
    }

    @Override
    public void initViewOper() {
        mList.setOnItemClickListener((parent, view, position, id) -> {
            // The keyword comes from the opener's intent and goes back unchanged.
            setResult(RESULT_OK, new Intent().putExtra("type", "project")
                    .putExtra("keyword", getIntent().getStringExtra("keyword"))
                    .putExtra("global_project_id", ids.get(position))
                    .putExtra("project_name", names.get(position)));
            finish();
        });
    }
}
