/*
 * Opens the deduction list screen with different intent extras and checks which deductions it
 * loads. The cases are a payout's deductions for a contract, only the earlier ones when the
 * current payment is left out, and a settlement's deductions. An unknown settlement contract ends
 * in an error toast instead of rows. Each test signs in first and reads rows from the screen's
 * recycler view once its adapter reports the expected count.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DeductionDetailsItemActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    /**
     * Copies the caller's extras onto an explicit intent for the screen, so each test only states
     * the extras that pick what the list loads.
     */
    private RecyclerView open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeductionDetailsItemActivity.class).putExtras(extras);
        return launch(DeductionDetailsItemActivity.class, intent).findViewById(R.id.activity_deduction_details_item_recycler);
    }

    @Test
    public void aPayoutsDeductionsListWithTheirDatesAndAmounts() {
        RecyclerView list = open(new Intent().putExtra("tag", "请款管理").putExtra("contract_id", "C100").putExtra("main_id", ""));
        // The item count is the sign that loading finished; reading rows before it would find a
        // short or empty list.
        await(() -> list.getAdapter().getItemCount() == 3);
        List<View> rows = rows(list);
        assertEquals("现场未戴安全帽", text(rows.get(0), R.id.adapter_deduction_details_item_name));
        assertEquals("2026-11-02", text(rows.get(0), R.id.adapter_deduction_details_item_time));
        assertEquals("200元", text(rows.get(0), R.id.adapter_deduction_details_item_price));
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.adapter_deduction_details_item_view).getVisibility());
    }

    @Test
    public void withoutThisPaymentOnlyTheEarlierDeductionsShow() {
        // With include_this set to "0" the list drops to 2 rows against the 3 of the full list,
        // and the first remaining row is the same deduction that heads the full list.
        RecyclerView list = open(new Intent().putExtra("tag", "请款管理").putExtra("detail_id", "2").putExtra("include_this", "0"));
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("现场未戴安全帽", text(rows(list).get(0), R.id.adapter_deduction_details_item_name));
    }

    @Test
    public void aSettlementListsItsContractsDeductionsAndAStrangeContractIsRefused() {
        RecyclerView list = open(new Intent().putExtra("tag", "分包结算").putExtra("global_project_id", "P100").putExtra("settlement_contract_id", "C100"));
        await(() -> list.getAdapter().getItemCount() == 3);

        // The second launch keeps the same extras except the contract id; no rows are checked for
        // it, only the refusal toast.
        open(new Intent().putExtra("tag", "分包结算").putExtra("global_project_id", "P100").putExtra("settlement_contract_id", "C999"));
        await(() -> "合同不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
