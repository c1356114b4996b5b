/*
 * Checks the settlement screen's tabs and lists. Before each launch, menu auth entries for
 * completion and labor settlement are put into the application's static menu map. The auth strings
 * decide which tabs appear, and BAN removes its tab. Rows of the shown list open the completion
 * details, the confirmation book or the contact letter. The confirmation book's lines link on to
 * the change and deduction screens with ids taken from the settlement.
 */
package com.example.tjhd.project_details.settlementManagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.tjhd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class settlementManagementActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    /**
     * The menu map is static, so clearing it keeps one test's auth entries out of the next test.
     */
    @After
    public void forgetMenu() {
        MyApplication.mGetMenu.clear();
    }

    /**
     * Both entries go in before launch because the tabs are built from them at start; changing the
     * map after launch would not alter the tabs checked here.
     */
    private settlementManagementActivity open(String completionAuth, String laborAuth) {
        MyApplication.mGetMenu.put("429", new GetMenuAuth("429", "竣工结算", completionAuth));
        MyApplication.mGetMenu.put("430", new GetMenuAuth("430", "劳务结算", laborAuth));
        return launch(settlementManagementActivity.class, new Intent(RuntimeEnvironment.getApplication(), settlementManagementActivity.class)
                .putExtra("global_id", "P100").putExtra("project_id", "100"));
    }

    /**
     * Takes the first fragment as the shown page; requireView throws if that page has no view yet,
     * and the wait then ensures its list has loaded.
     */
    private static List<View> shown(settlementManagementActivity act) {
        View page = act.getSupportFragmentManager().getFragments().get(0).requireView();
        RecyclerView list = page.findViewById(R.id.fragment_settlement_list_recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        return rows(list);
    }

    @Test
    public void theMenuAuthDecidesWhichTabsShow() {
        settlementManagementActivity both = open("RW", "R");
        List<View> tabs = rows(both.findViewById(R.id.activity_settlement_management_recyclerView));
        assertEquals(2, tabs.size());
        // The embedded newline splits the tab title onto two lines.
        assertEquals("竣工\n结算", text(tabs.get(0), R.id.adapter_tab_item_title));

        settlementManagementActivity laborBanned = open("R", "BAN");
        // With labor set to BAN, only the completion tab remains.
        assertEquals(1, ((RecyclerView) laborBanned.findViewById(R.id.activity_settlement_management_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aCompletionSettlementOpensItsDetailsAndItsLetter() {
        settlementManagementActivity act = open("RW", "BAN");
        List<View> rows = shown(act);
        assertEquals("朝阳门店竣工结算", text(rows.get(0), R.id.adapter_labor_settlement_item_name));
        rows.get(0).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(CompletionSettlementDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The settlement's code travels as the code extra.
        assertEquals("JS001", opened.getStringExtra("code"));
        rows.get(1).performClick();
        assertEquals(ContactLetterActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laborSettlementRowsOpenTheBookOrTheLetter() {
        settlementManagementActivity act = open("BAN", "RW");
        List<View> rows = shown(act);
        // The expected text keeps the label's spacing exactly as the row shows it.
        assertEquals("待支付金额：    9600", text(rows.get(0), R.id.adapter_labor_settlement_item_no_paid));
        rows.get(0).performClick();
        Intent book = shadowOf(act).getNextStartedActivity();
        assertEquals(SettlementConfirmationBookActivity.class.getName(), book.getComponent().getClassName());
        rows.get(1).performClick();
        assertEquals(ContactLetterActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        SettlementConfirmationBookActivity confirmation = launch(SettlementConfirmationBookActivity.class, book);
        RecyclerView sections = confirmation.findViewById(R.id.activity_collect_money_details_recycler);
        // Four sections mark the confirmation book as loaded; rows is then called before line
        // looks up labelled lines.
        await(() -> sections.getAdapter().getItemCount() == 4);
        rows(sections);
        View changes = line(confirmation, "变更(洽商)：");
        assertEquals("0元", text(changes, R.id.adapter_text_file_text_content));
        changes.findViewById(R.id.adapter_text_file_text_link).performClick();
        Intent opened = shadowOf(confirmation).getNextStartedActivity();
        assertEquals(SettlementChangeDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The change link passes the creator's uid, 1002 here, under the created_uid extra that
        // the change detail screen is launched with below.
        assertEquals("1002", opened.getStringExtra("created_uid"));
        View deductions = line(confirmation, "违规扣款：");
        assertEquals("300", text(deductions, R.id.adapter_text_file_text_content));
        deductions.findViewById(R.id.adapter_text_file_text_link).performClick();
        // The deduction link passes the settlement's contract id C101 as settlement_contract_id,
        // the extra the deduction list uses for settlement contracts.
        assertEquals("C101", shadowOf(confirmation).getNextStartedActivity().getStringExtra("settlement_contract_id"));
    }

    @Test
    public void theChangesOfOneContractorList() {
        // Opened directly for creator 1001 in project P100, the screen lists one change, whose
        // code is shown with its label.
        SettlementChangeDetailActivity act = launch(SettlementChangeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettlementChangeDetailActivity.class)
                        .putExtra("created_uid", "1001").putExtra("global_project_id", "P100"));
        RecyclerView list = act.findViewById(R.id.activity_settlement_change_detail_recycler);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("单据编号：BG001", text(rows(list).get(0), R.id.adapter_settlement_change_detail_item_code));
    }
}
