/*
 * Fetches one record by the "id" intent extra and shows it as titled sections in
 * CollectMoneyDetailsAdapter. The protected hooks kind(), request() and sections() decide the
 * adapter kind, the request sent and the section names, so a subclass can change all three by
 * overriding them. initData sends request() and, for each name from sections(), adds two rows: a
 * title row (type 0) and a body row (type 1) that carries the whole data object.
 */
package com.example.tjhd.fragment.mine.security_deposit;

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
import com.example.tjhd.project_details.project_fund_management.collect_money.adapter.CollectMoneyDetailsAdapter;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.utils.Utils_Json;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 退押金详情: a deposit refund loaded by its id, shown in the details adapter's 查看退押金 sections
 * (单据信息, 申请信息, and 退款信息 once refunded). Other records shown in the adapter's sections
 * give their own title, kind, request and sections.
 */
public class RefundDetailsActivity extends BaseActivity implements BaseInterface {
    private CollectMoneyDetailsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_money_details);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_collect_money_details_finish));
        ((TextView) findViewById(R.id.activity_collect_money_details_title)).setText(getTitle());
        // The button below the list is hidden because this screen only shows a record.
        findViewById(R.id.activity_collect_money_details_recycler_button).setVisibility(View.GONE);
        RecyclerView recycler = findViewById(R.id.activity_collect_money_details_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new CollectMoneyDetailsAdapter(act);
        // The same kind() value goes with the empty start and with the filled list, so the adapter
        // reads both the same way.
        mAdapter.upDataList(null, kind());
        recycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // A loading dialog is shown before the request is sent.
        Util.showdialog(act, "");
        request().enqueue(ApiReply.of(act, data -> {
            ArrayList<CollectMoney> sections = new ArrayList<>();
            // A status of "已退款" gives three sections and six rows (单据信息, 申请信息 and 退款信息, each as a
            // title row and a body row). Any other status gives two sections and four rows.
            for (String section : sections(data)) {
                sections.add(new CollectMoney(0, section));
                sections.add(new CollectMoney(1, section, data));
            }
            mAdapter.upDataList(sections, kind());
        }));
    }

    @Override
    public void initViewOper() {
    }

    /** The details adapter's kind of record. */
    protected String kind() {
        return "查看退押金";
    }

    protected Call<ResponseBody> request() {
        // The request uses the finance detail call with the deposit refund action. If the intent
        // has no "id" extra, getStringExtra returns null and null is sent.
        return ApiManager.getInstance().create(ApiService.class).postV3Tj_Finance_Detail("V3Tj.Deposit.RefundDetail", getIntent().getStringExtra("id"));
    }

    protected String[] sections(JSONObject data) {
        // The status is compared as an exact string, so only "已退款" adds the refund section.
        return Utils_Json.getStrVal(data, "status").equals("已退款") ? new String[]{"单据信息", "申请信息", "退款信息"} : new String[]{"单据信息", "申请信息"};
    }
}
