/*
 * Checks the deposit list and the form for paying in a new deposit, driving the form through each
 * validation message until a valid submit saves the record. The form checks amount, then date,
 * then voucher, so each failed submit fills one field and shows the next message. The voucher
 * comes from the watermark camera: the grid opens a bottom menu, its first item starts the camera,
 * and the camera's result is handed back to the form. After saving, the form opens the collection
 * details screen, and the test reads the saved record and related backend state.
 */
package com.example.tjhd.project_details.project_fund_management.security_deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cb.watermarkcamera.activity.CameraActivity;

/** A project's deposits, and paying in a new one with its date and voucher. */
public class SecurityDepositTest extends AppTest {

    /**
     * Camera, storage and location permissions are granted before each test, since the voucher
     * step launches the camera screen.
     */
    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void theDepositsListAndANewOneCanBePaidIn() {
        SecurityDepositListActivity list = launch(SecurityDepositListActivity.class, new Intent(RuntimeEnvironment.getApplication(), SecurityDepositListActivity.class)
                .putExtra("titleName", "押金管理").putExtra("auth", "RW").putExtra("global_id", "P100").putExtra("project_id", "100"));
        RecyclerView rows = list.findViewById(R.id.activity_security_deposit_list_recycler);
        View button = list.findViewById(R.id.activity_security_deposit_list_button);
        // The pay-in button is awaited along with the two rows, so the click happens only once the
        // button is visible.
        await(() -> rows.getAdapter().getItemCount() == 2 && button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertEquals(NewSecurityDepositActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDepositNeedsItsAmountDateAndVoucher() throws Exception {
        NewSecurityDepositActivity form = launch(NewSecurityDepositActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewSecurityDepositActivity.class)
                .putExtra("global_id", "P100").putExtra("project_id", "100"));
        RecyclerView info = form.findViewById(R.id.activity_new_security_deposit_recycler);
        // More than eight rows of project information mark the form as loaded.
        await(() -> info.getAdapter().getItemCount() > 8);
        View submit = form.findViewById(R.id.activity_new_security_deposit_submit);
        submit.performClick();
        assertEquals("请输入本次缴纳押金金额", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_new_security_deposit_amount)).setText("13000");
        submit.performClick();
        assertEquals("请选择缴纳日期", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.activity_new_security_deposit_time_linear).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 selects the twelfth month. The saved record's
        // date is checked for month 12 and day 16.
        picker.updateDate(2026, 11, 16);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the date confirmation run before the next submit reads the
        // chosen date.
        idle();
        submit.performClick();
        assertEquals("请选择凭证图片", ShadowToast.getTextOfLatestToast());

        ((GridView) form.findViewById(R.id.activity_new_security_deposit_gridview)).performItemClick(null, 0, 0);
        // Fragment transactions commit later; executing them now makes the bottom menu findable by
        // its tag.
        form.getFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) form.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ((ViewGroup) menu.getView().findViewById(R.id.fragment_bottom_menu_items)).getChildAt(0).performClick();
        // A one-slot array lets the lambda store the started intent, since a lambda can only
        // capture effectively final locals.
        Intent[] shot = new Intent[1];
        await(() -> (shot[0] = shadowOf(form).getNextStartedActivity()) != null);
        CameraActivity camera = launch(CameraActivity.class, shot[0]);
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The camera's result is delivered to the form under the same intent that started the
        // camera, which is how the form receives it as an activity result.
        shadowOf(form).receiveResult(shot[0], Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        submit.performClick();
        await(form::isFinishing);
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(CollectMoneyDetailsActivity.class.getName(), details.getComponent().getClassName());
        String saved = api("V3Tj.Deposit.Detail", "id", details.getStringExtra("id"));
        assertTrue(saved, saved.contains("\"amount\":\"13000\"") && saved.contains("\"date\":\"2026-12-16\"") && saved.contains("\"status\":\"待审批\""));
        // Saving the deposit also marks the backend job of this type with status "true".
        assertEquals("true", backend().store().find("jobs", "type", "押金管理").get("status"));
        // After the payment of 13000, the project's remaining deposit amount reads 0.
        assertTrue(api("V3Tj.Deposit.GetStartDepositInfo", "global_id", "P100").contains("\"remain_deposit_amount\":\"0\""));
    }
}
