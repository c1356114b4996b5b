/*
 * Robolectric tests of the deposit refund request screen, which setup reaches through
 * MineSecurityDepositActivity's refund button. fill types the account holder, bank and card number
 * and presses submit; confirm accepts the dialog that follows a valid submission. The tests cover
 * the summary list, refusal of a blank bank, and a request that opens its details. A second
 * request is refused while the first is still pending.
 */
package com.example.tjhd.fragment.mine.security_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ApplyRefundDepositActivityTest extends AppTest {
    private ApplyRefundDepositActivity apply;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        MineSecurityDepositActivity deposit = launch(MineSecurityDepositActivity.class);
        deposit.findViewById(R.id.activity_mine_security_deposit_refund).performClick();
        apply = follow(deposit, ApplyRefundDepositActivity.class);
    }

    /**
     * Sets the three fields and submits. Validation runs on submit, so one bad field produces a
     * toast instead of the confirmation dialog.
     */
    private void fill(String account, String bank, String number) {
        ((EditText) apply.findViewById(R.id.activity_apply_refund_deposit_account)).setText(account);
        ((EditText) apply.findViewById(R.id.activity_apply_refund_deposit_bank)).setText(bank);
        ((EditText) apply.findViewById(R.id.activity_apply_refund_deposit_number)).setText(number);
        apply.findViewById(R.id.activity_apply_refund_deposit_submit).performClick();
    }

    /**
     * Checks the positive button's "确定申请" label before clicking, so if some other dialog is the
     * latest one the test fails instead of accepting it.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定申请", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theSummaryShowsTheWholePaidDepositAsTheRefund() {
        RecyclerView list = apply.findViewById(R.id.activity_apply_refund_deposit_recycler);
        // The summary list fills asynchronously to six rows. Values sit at rows 1, 3 and 5.
        await(() -> list.getAdapter().getItemCount() == 6);
        List<View> rows = rows(list);
        assertEquals("建安装饰工程有限公司", text(rows.get(1), R.id.adapter_new_security_deposit_item_content));
        assertEquals("8000元", text(rows.get(3), R.id.adapter_new_security_deposit_item_content));
        // The refund row shows the same 8000元 as the paid row, so the whole paid deposit is what
        // gets refunded.
        assertEquals("8000元", text(rows.get(5), R.id.adapter_new_security_deposit_item_content));
    }

    @Test
    public void anEmptyBankIsRefusedWithItsOwnMessage() {
        // The latest dialog is saved before submitting. The assertSame afterwards proves no
        // confirmation dialog appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A bank made of one space is refused, so blank text counts as empty.
        fill("建安装饰", " ", "6222");
        assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aConfirmedRequestOpensItsDetailsAndASecondIsRefused() {
        fill("建安装饰", "工商银行", "6222000011112222");
        confirm();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(apply).getNextStartedActivity()) != null);
        assertEquals(RefundDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("2", started[0].getStringExtra("id"));
        // The apply screen also sets RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        RefundDetailsActivity details = launch(RefundDetailsActivity.class, started[0]);
        RecyclerView sections = details.findViewById(R.id.activity_collect_money_details_recycler);
        await(() -> sections.getAdapter().getItemCount() == 4);
        rows(sections);
        // The details show the amount with two decimals, "8000.00元", and the request as awaiting
        // approval.
        assertEquals("8000.00元", text(line(details, "申请退回押金："), R.id.adapter_text_file_text_content));
        assertEquals("待审批", text(line(details, "单据状态："), R.id.adapter_text_file_text_content));

        ApplyRefundDepositActivity again = launch(ApplyRefundDepositActivity.class);
        // The new screen is stored in apply because fill and confirm act on that field.
        apply = again;
        fill("建安装饰", "工商银行", "6222000011112222");
        confirm();
        await(() -> "已有退押金申请在审核中".equals(ShadowToast.getTextOfLatestToast()));
        // The second request ends in the "already under review" toast and starts no details
        // screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
