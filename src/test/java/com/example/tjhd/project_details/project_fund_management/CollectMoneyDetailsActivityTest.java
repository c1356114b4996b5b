/*
 * Exercises the details screen for one money record, picked by a type extra (发票, 收款 or 押金) and an
 * id. Tests wait for the details list to fill, then read the labels of the action-button list
 * through buttons() and answer confirm dialogs on their negative button through answerLeft().
 * shown() reads a value by its row label. Deleting a draft invoice is checked through the api
 * afterwards. Withdrawing a collection is checked through the buttons that replace 撤回. A pending
 * deposit and a plain collection are checked through the values their rows show.
 */
package com.example.tjhd.project_details.project_fund_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** A collection's, invoice's or deposit's details, and what its writer may still do with it. */
public class CollectMoneyDetailsActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    /**
     * Only type and id are passed; which kind of record is shown depends on the type word.
     */
    private CollectMoneyDetailsActivity open(String type, String id) {
        return launch(CollectMoneyDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectMoneyDetailsActivity.class)
                .putExtra("type", type).putExtra("id", id));
    }

    /**
     * Returns the button labels in row order, so a test can compare the whole set at once, for
     * example [再次提交, 删除] after a withdrawal.
     */
    private static List<String> buttons(CollectMoneyDetailsActivity act) {
        List<String> words = new ArrayList<>();
        for (View button : rows(act.findViewById(R.id.activity_collect_money_details_recycler_button))) {
            words.add(((TextView) button).getText().toString());
        }
        return words;
    }

    /**
     * On these dialogs the confirming choice is the negative button; idle() follows so callers see
     * the outcome.
     */
    private static void answerLeft() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void aDraftInvoiceIsDeleted() throws Exception {
        CollectMoneyDetailsActivity act = open("发票", "2");
        RecyclerView rows = act.findViewById(R.id.activity_collect_money_details_recycler);
        // The wait needs both the rows and the single 删除 button, because a draft invoice offers
        // only deletion.
        await(() -> rows.getAdapter().getItemCount() > 0 && buttons(act).equals(List.of("删除")));
        // An invoice opened here gets the title 查看发票.
        assertEquals("查看发票", ((TextView) act.findViewById(R.id.activity_collect_money_details_title)).getText().toString());
        rows(act.findViewById(R.id.activity_collect_money_details_recycler_button)).get(0).performClick();
        answerLeft();
        // Deleting closes the details screen.
        await(act::isFinishing);
        // After deletion the code FP002 is gone from the list, and a new draft saved through
        // SetReceipt for contract C100 is expected to be listed as FP003.
        assertFalse(api("V3Tj.Receipt.List", "project_id", "100").contains("FP002"));
        api("V3Tj.Receipt.SetReceipt", "project_id", "100", "contract_id", "C100", "status", "待提交");
        assertTrue(api("V3Tj.Receipt.List", "project_id", "100").contains("FP003"));
    }

    @Test
    public void aCollectionWaitingForApprovalIsWithdrawnAndCanBeSentAgain() {
        CollectMoneyDetailsActivity act = open("收款", "2");
        await(() -> buttons(act).equals(List.of("撤回")));
        rows(act.findViewById(R.id.activity_collect_money_details_recycler_button)).get(0).performClick();
        answerLeft();
        // After withdrawal the collection offers sending again or deleting, and unlike the invoice
        // deletion the screen stays open.
        await(() -> buttons(act).equals(List.of("再次提交", "删除")));
        assertFalse(act.isFinishing());
    }

    @Test
    public void aDepositWaitingForApprovalShowsItsStatusInWordsAndNoAction() {
        CollectMoneyDetailsActivity act = open("押金", "3");
        RecyclerView rows = act.findViewById(R.id.activity_collect_money_details_recycler);
        // Waits for more than four rows before reading values, so the labelled rows are present.
        await(() -> rows.getAdapter().getItemCount() > 4);
        // A deposit waiting for approval shows no action buttons at all.
        assertEquals(View.GONE, act.findViewById(R.id.activity_collect_money_details_recycler_button).getVisibility());
        // The status is shown as the words 待审批.
        assertEquals("待审批", shown(act, "单据状态："));
    }

    @Test
    public void aCollectionShowsItsStagesShareAndWhatWasReceived() {
        CollectMoneyDetailsActivity act = open("收款", "1");
        RecyclerView rows = act.findViewById(R.id.activity_collect_money_details_recycler);
        await(() -> rows.getAdapter().getItemCount() > 4);
        // The share and the receivable amount are printed with two decimals, the latter with a 元
        // suffix, while the received total keeps the plain figure 65400元.
        assertEquals("30.00", shown(act, "付款比例(%)："));
        assertEquals("65400.00元", shown(act, "应收含税金额："));
        assertEquals("65400元", shown(act, "累计已收含税金额："));
    }

    /** The value beside a label among the details' rows. */
    static String shown(android.app.Activity act, String label) {
        // The result of rows() is thrown away; the call only runs before line() searches for the
        // label, which must match exactly, full-width colon included.
        rows(act.findViewById(R.id.activity_collect_money_details_recycler));
        return text(line(act, label), R.id.adapter_text_file_text_content);
    }
}
