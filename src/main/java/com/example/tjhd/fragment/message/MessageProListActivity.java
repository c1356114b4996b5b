package com.example.tjhd.fragment.message;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks the project whose messages the message tab shows ("全部项目" for every project). The
 * project goes back by its number as "global_project_id" (-1 for all), with type "project" and the
 * opener's keyword unchanged.
 */
public class MessageProListActivity extends BaseActivity implements BaseInterface {
    private ListView mList;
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
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Polymerized_ProListNew("V3En.Polymerized.ProListNew", "1", "100", new HashMap<>())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            try {
                                JSONArray projects = new JSONObject(body).getJSONObject("data").getJSONArray("project");
                                for (int i = 0; i < projects.length(); i++) {
                                    JSONObject project = projects.getJSONObject(i);
                                    names.add(Utils_Json.getStrVal(project, "project_name"));
                                    ids.add(Util.convertInt(Utils_Json.getStrVal(project, "project_id")));
                                }
                            } catch (JSONException e) {
                            }
                            mList.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, names));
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
                });
    }

    @Override
    public void initViewOper() {
        mList.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("type", "project")
                    .putExtra("keyword", getIntent().getStringExtra("keyword"))
                    .putExtra("global_project_id", ids.get(position))
                    .putExtra("project_name", names.get(position)));
            finish();
        });
    }
}
