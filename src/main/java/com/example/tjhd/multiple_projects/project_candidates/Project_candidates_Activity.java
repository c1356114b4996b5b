/*
 * Loads the candidate people and the available positions for the project in the global_id extra
 * and shows both as multi-choice lists. On submit it sends the chosen people's uids and the chosen
 * positions to SetRoleUser. mUids and mPositionNames are filled in the same order as the list
 * rows, so a checked row index maps straight to its uid or position name. Subclasses can change
 * how people are shown (showPeople), what is sent (change) and which result is set (resultCode).
 * Submit goes ahead only when change returns a map.
 */
package com.example.tjhd.multiple_projects.project_candidates;

import android.os.Bundle;
import android.util.SparseBooleanArray;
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

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加人员: people not yet in the project ("global_id") are chosen, with the roles they take;
 * they join through SetRoleUser and the personnel list reloads on result code 1.
 */
public class Project_candidates_Activity extends BaseActivity implements BaseInterface {
    protected ListView mPeople, mPositions;
    /**
     * Indexed like the rows of the people list: row i's uid is mUids.get(i).
     */
    protected final List<String> mUids = new ArrayList<>();
    protected final List<String> mPositionNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_candidates);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.act_title_Finish));
        ((TextView) findViewById(R.id.act_title_Tv)).setText(getTitle());
        mPeople = findViewById(R.id.activity_project_candidates_people);
        mPositions = findViewById(R.id.activity_project_candidates_positions);
        mPeople.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mPositions.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void initData() {
        // Both lists are only appended to here and never cleared, so this load is meant to run
        // once per screen.
        ApiManager.getInstance().create(ApiService.class).postV3En_ProjectAuth_GetCandidates("V3En.ProjectAuth.GetCandidates",
                getIntent().getStringExtra("global_id")).enqueue(ApiReply.of(act, data -> {
            List<String> names = new ArrayList<>();
            JSONArray people = Utils_Json.getJSONArrayVal(data, "users");
            for (int i = 0; i < people.length(); i++) {
                mUids.add(Utils_Json.getStrVal(people.optJSONObject(i), "uid"));
                // Each row's text is the username and the enterprise name joined by two spaces,
                // added at the same index as its uid.
                names.add(Utils_Json.getStrVal(people.optJSONObject(i), "username") + "  " + Utils_Json.getStrVal(people.optJSONObject(i), "enterprise_name"));
            }
            JSONArray positions = Utils_Json.getJSONArrayVal(data, "positions");
            for (int i = 0; i < positions.length(); i++) {
                mPositionNames.add(positions.optString(i));
            }
            showPeople(names);
            mPositions.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_multiple_choice, mPositionNames));
            // shown runs only after both adapters are set, so an override can rely on the rows
            // existing.
            shown();
        }));
    }

    protected void showPeople(List<String> names) {
        mPeople.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** The lists are in. */
    protected void shown() {
    }

    @Override
    public void initViewOper() {
        findViewById(R.id.activity_project_candidates_submit).setOnClickListener(v -> {
            JSONArray roles = new JSONArray();
            // getCheckedItemPositions reports false for rows that were never checked, so only
            // checked positions end up in roles, a JSON array of position names.
            SparseBooleanArray checked = mPositions.getCheckedItemPositions();
            for (int i = 0; i < mPositionNames.size(); i++) {
                if (checked.get(i)) {
                    roles.put(mPositionNames.get(i));
                }
            }
            // change also validates. A null result means it has already shown a toast, so nothing
            // is sent.
            Map<String, String> map = change(roles);
            if (map == null) {
                return;
            }
            ApiManager.getInstance().create(ApiService.class).postV3En_ProjectAuth_SetRoleUser("V3En.ProjectAuth.SetRoleUser",
                    getIntent().getStringExtra("global_id"), map).enqueue(ApiReply.of(act, data -> {
                // Sets whatever resultCode returns (1 here) before closing, and only after the
                // server accepts the change.
                setResult(resultCode());
                finish();
            }));
        });
    }

    /** What SetRoleUser is asked: the chosen people added with the roles; null after a refusal. */
    protected Map<String, String> change(JSONArray roles) {
        StringBuilder add = new StringBuilder();
        SparseBooleanArray checked = mPeople.getCheckedItemPositions();
        for (int i = 0; i < mUids.size(); i++) {
            if (checked.get(i)) {
                // Builds a comma-separated list with no leading comma: checked rows 0 and 2 with
                // uids a and c give "a,c".
                add.append(add.length() == 0 ? "" : ",").append(mUids.get(i));
            }
        }
        // People are checked before positions, so with nothing chosen at all the toast asks for
        // people first.
        if (add.length() == 0 || roles.length() == 0) {
            Util.showToast(act, add.length() == 0 ? "请选择人员" : "请选择岗位");
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("add", add.toString());
        // Positions are sent as the text of the JSON array, for example ["a","b"], while people go
        // as the plain comma list.
        map.put("position", roles.toString());
        return map;
    }

    protected int resultCode() {
        return 1;
    }
}
