package com.example.tjhd.multiple_projects.project_candidates;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加人员: people not yet in the project ("global_id") are chosen, with the roles they take;
 * they join through SetRoleUser and the personnel list reloads on result code 1.
 */
public class Project_candidates_Activity extends BaseActivity implements BaseInterface {
    protected ListView mPeople, mPositions;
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
        ApiManager.getInstance().create(ApiService.class).postV3En_ProjectAuth_GetCandidates("V3En.ProjectAuth.GetCandidates",
                getIntent().getStringExtra("global_id")).enqueue(reply(data -> {
            List<String> names = new ArrayList<>();
            JSONArray people = Utils_Json.getJSONArrayVal(data, "users");
            for (int i = 0; i < people.length(); i++) {
                mUids.add(Utils_Json.getStrVal(people.optJSONObject(i), "uid"));
                names.add(Utils_Json.getStrVal(people.optJSONObject(i), "username") + "  " + Utils_Json.getStrVal(people.optJSONObject(i), "enterprise_name"));
            }
            JSONArray positions = Utils_Json.getJSONArrayVal(data, "positions");
            for (int i = 0; i < positions.length(); i++) {
                mPositionNames.add(positions.optString(i));
            }
            showPeople(names);
            mPositions.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_multiple_choice, mPositionNames));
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
            SparseBooleanArray checked = mPositions.getCheckedItemPositions();
            for (int i = 0; i < mPositionNames.size(); i++) {
                if (checked.get(i)) {
                    roles.put(mPositionNames.get(i));
                }
            }
            Map<String, String> map = change(roles);
            if (map == null) {
                return;
            }
            ApiManager.getInstance().create(ApiService.class).postV3En_ProjectAuth_SetRoleUser("V3En.ProjectAuth.SetRoleUser",
                    getIntent().getStringExtra("global_id"), map).enqueue(reply(data -> {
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
                add.append(add.length() == 0 ? "" : ",").append(mUids.get(i));
            }
        }
        if (add.length() == 0 || roles.length() == 0) {
            Util.showToast(act, add.length() == 0 ? "请选择人员" : "请选择岗位");
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("add", add.toString());
        map.put("position", roles.toString());
        return map;
    }

    protected int resultCode() {
        return 1;
    }

    protected interface OnData {
        void onData(JSONObject data);
    }

    /** A reply's data for 200; 10101 signs out, any other code shows its message. */
    protected Callback<ResponseBody> reply(OnData onData) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String body = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(body);
                if (code.equals("200")) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(body).optJSONObject("data");
                    } catch (JSONException ignored) {
                    }
                    onData.onData(data == null ? new JSONObject() : data);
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
            }
        };
    }
}
