/*
 * Reads the people from the "mProjectUser" extra as JSON array text, keeps each person object in
 * mPeople and shows "username  enterprise_name" at the same index in a plain list. A tap looks up
 * the object by the tapped index, returns it as the result and finishes. initView has to run
 * before initData, because initData sets the adapter on mList.
 */
package com.example.tjhd.change_order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Chooses one of the project's people (mProjectUser) to approve; the choice goes back with result
 * code 1: name, eid and uid.
 */
public class choose_person_single_Activity extends BaseActivity implements BaseInterface {
    /**
     * Index-aligned with the names shown, so a list position picks its person object directly.
     */
    private final ArrayList<JSONObject> mPeople = new ArrayList<>();
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_person_single);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_choose_person_single_finish));
        mList = findViewById(R.id.activity_choose_person_single_list);
    }

    @Override
    public void initData() {
        ArrayList<String> names = new ArrayList<>();
        try {
            // If the text is not a valid array, the exception is swallowed and the list shows
            // whatever was added before the failure, possibly nothing.
            JSONArray people = new JSONArray(getIntent().getStringExtra("mProjectUser"));
            for (int i = 0; i < people.length(); i++) {
                JSONObject person = people.getJSONObject(i);
                mPeople.add(person);
                names.add(Utils_Json.getStrVal(person, "username") + "  " + Utils_Json.getStrVal(person, "enterprise_name"));
            }
        } catch (JSONException ignored) {
        }
        mList.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void initViewOper() {
        mList.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject person = mPeople.get(position);
            // The result code is 1 rather than RESULT_OK (-1), so the caller has to check for 1.
            setResult(1, new Intent().putExtra("name", Utils_Json.getStrVal(person, "username"))
                    .putExtra("eid", Utils_Json.getStrVal(person, "eid")).putExtra("uid", Utils_Json.getStrVal(person, "uid")));
            finish();
        });
    }
}
