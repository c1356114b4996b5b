/*
 * Tests the two collection adapters directly by hosting them in a RecyclerView on an
 * AboutActivity, fed with JSON records built by hand. The list adapter is checked for how it
 * labels and prices a deposit record and what its click listener reports. The details adapter is
 * checked twice: once for how it adds up a collection's share from the contract's payment plan,
 * and once for the deduction link of a settlement that opens DeductionDetailsItemActivity. lines()
 * flattens a details row's nested list into label-and-value strings for comparison.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.my_activity.activity.AboutActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.collect_money.data.CollectMoney;
import com.example.tjhd.project_details.project_fund_management.request_payout.DeductionDetailsItemActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test builds its own adapter and sets it on the shared list.
 */
public class CollectMoneyAdaptersTest extends AppTest {
    /**
     * Any launched activity serves here, both as context and as the starter whose intents are read
     * back.
     */
    private AboutActivity host;
    /**
     * Created fresh before each test; it gets a LinearLayoutManager because a RecyclerView without
     * a layout manager lays out no children.
     */
    private RecyclerView list;

    @Before
    public void openHost() {
        host = launch(AboutActivity.class);
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
    }

    /** The texts of a nested details list, label and value joined. */
    private static List<String> lines(View row) {
        // A line with a content view counts as a text line and gives head plus content; otherwise
        // it counts as a files line, and only its files head is taken.
        List<String> lines = new ArrayList<>();
        for (View line : rows(row.findViewById(R.id.adapter_collect_money_details_recycler_rv))) {
            View content = line.findViewById(R.id.adapter_text_file_text_content);
            lines.add(text(line, content != null ? R.id.adapter_text_file_text_head : R.id.adapter_text_file_files_head)
                    + (content != null ? text(line, R.id.adapter_text_file_text_content) : ""));
        }
        return lines;
    }

    @Test
    public void aDepositRowShowsItsStatusLabelAndAmountAndReportsTheLabel() throws Exception {
        // The 押金管理 argument makes the amount line read as a deposit payment.
        CollectMoneyAdapter adapter = new CollectMoneyAdapter(host, "押金管理");
        ArrayList<JSONObject> items = new ArrayList<>();
        // Status 0 should show as 待审批, the amount 5000 as 5000.00, and the empty cashier should
        // leave the person line hidden.
        items.add(new JSONObject("{\"id\":\"7\",\"status\":\"0\",\"project_type\":\"门店\",\"amount\":\"5000\",\"contract_id\":\"C1\",\"cashier\":\"\"}"));
        adapter.upDataList(items);
        List<String> clicked = new ArrayList<>();
        // The listener gets the id, the status as shown (待审批, not the raw 0) and the contract id,
        // joined here into 7待审批C1.
        adapter.setOnItemClickListener((position, id, typeS, contractId) -> clicked.add(id + typeS + contractId));
        list.setAdapter(adapter);

        View row = rows(list).get(0);
        assertEquals("待审批", text(row, R.id.adapter_collect_money_item_type));
        assertEquals("本次缴纳押金：5000.00元", text(row, R.id.adapter_collect_money_item_price));
        assertEquals(View.GONE, row.findViewById(R.id.adapter_collect_money_item_person).getVisibility());
        row.performClick();
        assertEquals(List.of("7待审批C1"), clicked);
    }

    @Test
    public void aCollectionsShareAddsUpTheMatchingPlanEntries() throws Exception {
        // payment_plan is a JSON string nested in the JSON, and its entries name their stage
        // either by paymentName or by title.
        JSONObject record = new JSONObject("{\"code\":\"SK1\",\"status\":\"待收款\",\"payment_name\":\"预付款,进度款\","
                + "\"contract\":{\"amount\":\"10000\",\"payment_plan\":\"[{\\\"paymentName\\\":\\\"预付款\\\",\\\"value\\\":\\\"30\\\"},"
                + "{\\\"title\\\":\\\"进度款\\\",\\\"value\\\":\\\"20\\\"},{\\\"paymentName\\\":\\\"尾款\\\",\\\"value\\\":\\\"50\\\"}]\"}}");
        ArrayList<CollectMoney> rows = new ArrayList<>();
        // Row 0 is a header-type entry and row 1 carries the record, so the record's lines sit in
        // the second row.
        rows.add(new CollectMoney(0, "单据信息"));
        rows.add(new CollectMoney(1, "单据信息", record));
        CollectMoneyDetailsAdapter adapter = new CollectMoneyDetailsAdapter(host);
        adapter.upDataList(rows, "收款");
        list.setAdapter(adapter);

        List<String> lines = lines(rows(list).get(1));
        // payment_name lists 预付款 and 进度款, which match the plan values 30 and 20 whether named by
        // paymentName or by title, so the share is 30 + 20 = 50.00; 尾款 is left out.
        assertEquals("付款比例(%)：50.00", lines.get(lines.size() - 2));
        // The receivable amount is 10000 × 50% = 5000.00元.
        assertEquals("应收含税金额：5000.00元", lines.get(lines.size() - 1));
    }

    @Test
    public void aSettlementsDeductionLinkOpensItsDeductions() throws Exception {
        // The record carries a deduction amount of 1700 and the settlement contract id that the
        // link passes on.
        JSONObject record = new JSONObject("{\"detuction_amount\":\"1700\",\"global_project_id\":\"P100\",\"settlement_contract_id\":\"C100\",\"other\":[]}");
        ArrayList<CollectMoney> rows = new ArrayList<>();
        rows.add(new CollectMoney(1, "结算信息", record));
        CollectMoneyDetailsAdapter adapter = new CollectMoneyDetailsAdapter(host);
        // With type 分包结算_结算确认书 the expected tag is 分包结算, the part before the underscore.
        adapter.upDataList(rows, "分包结算_结算确认书");
        list.setAdapter(adapter);

        View link = null;
        // Text lines are searched for the one whose link reads 扣款明细; if several match, the last
        // one is kept.
        for (View line : rows(rows(list).get(0).findViewById(R.id.adapter_collect_money_details_recycler_rv))) {
            if (line.findViewById(R.id.adapter_text_file_text_link) != null
                    && text(line, R.id.adapter_text_file_text_link).equals("扣款明细")) {
                link = line;
            }
        }
        assertEquals("违规扣款：", text(link, R.id.adapter_text_file_text_head));
        link.findViewById(R.id.adapter_text_file_text_link).performClick();
        // The host activity is the one that starts the deductions screen, with the tag and C100 as
        // extras.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DeductionDetailsItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("分包结算", opened.getStringExtra("tag"));
        assertEquals("C100", opened.getStringExtra("settlement_contract_id"));
    }
}
