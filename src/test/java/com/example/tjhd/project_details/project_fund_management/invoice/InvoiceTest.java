/*
 * Covers the invoice list for project 100 and the new-invoice form. Camera, storage and location
 * permissions are granted before each test so that the form's camera path can run. The list test
 * checks which screen each row and the new button lead to. The form test walks its checks in turn:
 * a zero amount, a missing picture and an amount above what is left to invoice. It then takes a
 * photo through a bottom menu and CameraActivity, submits 30000, and reads the saved invoice back
 * through the api.
 */
package com.example.tjhd.project_details.project_fund_management.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cb.watermarkcamera.activity.CameraActivity;

/** A project's invoices, and a new one written against the manager's contract. */
public class InvoiceTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void theInvoicesListAndADraftReopensInTheForm() {
        // The list is opened with RW auth, global id P100 and project 100, and two invoices are
        // expected.
        InvoiceListActivity list = launch(InvoiceListActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvoiceListActivity.class)
                .putExtra("titleName", "发票管理").putExtra("auth", "RW").putExtra("global_id", "P100").putExtra("project_id", "100"));
        RecyclerView rows = list.findViewById(R.id.activity_invoice_list_recycler);
        await(() -> rows.getAdapter().getItemCount() == 2);
        // The second row is a draft, so tapping it reopens NewInvoiceActivity with status 待提交,
        // while the first row opens the details screen.
        rows(rows).get(1).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(NewInvoiceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("待提交", opened.getStringExtra("status"));
        rows(rows).get(0).performClick();
        assertEquals(CollectMoneyDetailsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The new button starts NewInvoiceActivity as well.
        list.findViewById(R.id.activity_invoice_list_button).performClick();
        assertEquals(NewInvoiceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewInvoiceStaysWithinWhatRemainsToInvoice() throws Exception {
        NewInvoiceActivity form = launch(NewInvoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewInvoiceActivity.class)
                .putExtra("global_id", "P100").putExtra("project_id", "100"));
        TextView remain = form.findViewById(R.id.activity_new_invoice_noinvoiced_amount);
        // The remaining amount 168000元 appears once the contract data has arrived, and the test
        // waits for it before typing.
        await(() -> remain.getText().toString().equals("168000元"));
        assertEquals("朝阳门店装修施工合同", ((TextView) form.findViewById(R.id.activity_new_invoice_name)).getText().toString());
        EditText amount = form.findViewById(R.id.activity_new_invoice_edit);
        // The zero check fires as the amount is typed, before any submit.
        amount.setText("0");
        assertEquals("请输入大于0元的金额", ShadowToast.getTextOfLatestToast());
        // 200000 exceeds the 168000 left, yet the missing picture is reported first; the limit is
        // only checked once a picture is in place.
        amount.setText("200000");
        form.findViewById(R.id.activity_new_invoice_submit).performClick();
        assertEquals("请选择发票图片", ShadowToast.getTextOfLatestToast());
        ((GridView) form.findViewById(R.id.activity_new_invoice_gridview)).performItemClick(null, 0, 0);
        form.getFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) form.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ((ViewGroup) menu.getView().findViewById(R.id.fragment_bottom_menu_items)).getChildAt(0).performClick();
        Intent[] shot = new Intent[1];
        await(() -> (shot[0] = shadowOf(form).getNextStartedActivity()) != null);
        CameraActivity camera = launch(CameraActivity.class, shot[0]);
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(form).receiveResult(shot[0], Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        form.findViewById(R.id.activity_new_invoice_submit).performClick();
        // With a picture in place, the too-large amount is refused; the toast is awaited rather
        // than read right after the click.
        await(() -> "本次发票金额不能大于剩余未开发票金额".equals(ShadowToast.getTextOfLatestToast()));

        amount.setText("30000");
        form.findViewById(R.id.activity_new_invoice_submit).performClick();
        await(form::isFinishing);
        // On success the form finishes and starts the details screen for the new invoice, whose id
        // extra is used to fetch it.
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(CollectMoneyDetailsActivity.class.getName(), details.getComponent().getClassName());
        String saved = api("V3Tj.Receipt.Detail", "id", details.getStringExtra("id"));
        assertTrue(saved, saved.contains("\"amount\":\"30000\"") && saved.contains("\"status\":\"待审批\"") && saved.contains("\"remain_receipt_amount\":\"138000\"")
                && saved.contains("\\\"url\\\":\\\"http://"));
    }
}
