/*
 * Loads one material-control record by the code passed in the intent and turns it into a flat list
 * of typed rows for material_control_details_adapter. initData posts the request, and parsing
 * converts the response's data object into rows. initViewOper answers row clicks by showing the
 * sample history that parsing kept in mHistory. The adapter is attached in initView and receives
 * rows only once a 200 response has parsed.
 */
package com.example.tjhd.project_details.material_control;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.material_control.adapter.material_control_details_adapter;
import com.example.tjhd.project_details.material_control.data.control_details;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 材料管控详情: one material's tracking record, section by section (material, check, samples,
 * measuring, order, delivery, arrival), with its goods when bought through the mall.
 */
public class material_control_details_Activity extends BaseActivity implements BaseInterface {
    private material_control_details_adapter mAdapter;
    /**
     * Starts as an empty array and is replaced by parsing. Both the 送样信息 state text and the click
     * dialog read it, so an absent history gives no link text and an empty dialog.
     */
    private JSONArray mHistory = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_control_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_material_control_details_finish));
        RecyclerView recycler = findViewById(R.id.activity_material_control_details_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new material_control_details_adapter(act);
        mAdapter.updataList(null);
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The dialog is dismissed first in both callbacks, so every outcome, including a network
        // failure, closes it.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class).postTask_Material_Item("Task.Material.Item", getIntent().getStringExtra("code"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Util.dialog_dismiss();
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        // Only code 200 builds rows. A JSONException while reading data is
                        // swallowed and leaves the list as it was.
                        if (code.equals("200")) {
                            try {
                                parsing(new JSONObject(body).getJSONObject("data"));
                            } catch (JSONException ignored) {
                            }
                        } else if (code.equals("10101")) {
                            // For 10101, Utils_Sp.DeleteAll and ActivityCollectorTJ.finishAll both
                            // run before LoginActivity is started.
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            startActivity(new Intent(act, LoginActivity.class));
                        } else {
                            // Any other code shows the response's message as a toast and adds no
                            // rows.
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed request only closes the dialog; no message is shown and the
                        // list stays as it was.
                        Util.dialog_dismiss();
                    }
                });
    }

    /**
     * A title row and the rows of each section; "_表格" sections (lists of goods) go under the
     * section before them, and 确认信息 has its goods only. The mall's order, arrival and
     * confirmation also show their goods.
     */
    private void parsing(JSONObject data) {
        String mode = Utils_Json.getStrVal(data, "supply_mode");
        String project = getIntent().getStringExtra("project_name"), address = getIntent().getStringExtra("address");
        String number = Utils_Json.getStrVal(data, "code"), time = Utils_Json.getStrVal(data, "created_at");
        String person = Utils_Json.getStrVal(data, "created_name");
        mHistory = Utils_Json.getJSONArrayVal(data, "history");
        ArrayList<control_details> rows = new ArrayList<>();
        // The list always opens with a title row carrying the record's state and a type 2 row with
        // empty content, both titled 材料追踪信息, before any section.
        rows.add(new control_details(1, "材料追踪信息", Utils_Json.getStrVal(data, "state"), mode, project, address, number, time, person));
        rows.add(new control_details(2, "材料追踪信息", "", mode, project, address, number, time, person));
        JSONArray sections = Utils_Json.getJSONArrayVal(data, "sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            String title = Utils_Json.getStrVal(section, "title");
            String content = Utils_Json.getStrVal(section, "content");
            if (!title.endsWith("_表格")) {
                // The history link text is set only on the 送样信息 title row, and only when history
                // holds at least one entry; every other title row gets an empty state.
                String state = title.equals("送样信息") && mHistory.length() != 0 ? "查看送认样历史" : "";
                rows.add(new control_details(1, title, state, mode, project, address, number, time, person));
            }
            // 确认信息 gets no type 2 row, so outside 唐吉e购 mode only its title row appears.
            if (!title.equals("确认信息")) {
                rows.add(new control_details(2, title, content, mode, project, address, number, time, person));
            }
            // For example, in 唐吉e购 mode with the sections 材料信息, 送样信息 (with a non-empty history)
            // and 下单信息, the rows are as follows: 1 and 2 for the header; 1 and 2 for 材料信息; 1 with
            // 查看送认样历史 and 2 for 送样信息; 1, 2 and 3 for 下单信息; then 10. That makes ten rows in all.
            if (mode.equals("唐吉e购") && (title.equals("下单信息") || title.equals("到验信息") || title.equals("确认信息"))) {
                rows.add(new control_details(3, title, content, mode, project, address, number, time, person));
            }
        }
        // Appended after the loop, so type 10 is always the last row, even when there are no
        // sections.
        rows.add(new control_details(10, "", "", mode, project, address, number, time, person));
        mAdapter.updataList(rows);
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new material_control_details_adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String type) {
                // The earlier samples: when each was sent, its result and who checked it
                StringBuilder text = new StringBuilder();
                // Adds one line per history entry, joined by line breaks: the formatted send_date,
                // the result, and check_user, separated by two spaces.
                for (int i = 0; i < mHistory.length(); i++) {
                    JSONObject sample = mHistory.optJSONObject(i);
                    // The result shows 不合格 only when check_result reads exactly 0; any other
                    // value, including a missing one, shows 合格.
                    text.append(i == 0 ? "" : "\n").append(Util.nYr_HH(Utils_Json.getStrVal(sample, "send_date"), "年-月-日"))
                            .append("  ").append(Utils_Json.getStrVal(sample, "check_result").equals("0") ? "不合格" : "合格")
                            .append("  ").append(Utils_Json.getStrVal(sample, "check_user"));
                }
                // The type string that the adapter passes to onItemClick goes to the dialog along
                // with the history text and the button text 知道了.
                Util.show_remind_Dialog(act, type, text.toString(), "知道了");
            }

            @Override
            public void onProductDetails(int pos, String product_id, String sku_code) {
                // The mall's product pages are not part of this app.
            }
        });
    }
}
