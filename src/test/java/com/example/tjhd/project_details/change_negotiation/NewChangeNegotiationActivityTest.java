/*
 * Walks the new-change form end to end and reads the saved change back from the backend. It waits
 * for the approver and builder to load, then submits at each stage to check the next required
 * field. Along the way it adds a quota line through NewChangeAddQuotaActivity and takes a photo
 * through the watermark camera. Results from started screens are handed back with receiveResult,
 * using each screen's own result intent, so the form sees what a real return would give it. The
 * second test prepares changes through the API, opens the draft with code BG005, and checks its
 * subtotals.
 */
package com.example.tjhd.project_details.change_negotiation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.project_details.change_negotiation.dialog.SingleChoiceDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cb.watermarkcamera.activity.CameraActivity;

/** Writing a new change: what the form asks for, a quota line, a photo, and submitting it. */
public class NewChangeNegotiationActivityTest extends AppTest {
    private NewChangeNegotiationActivity act;

    /**
     * Clicks submit and expects the toast naming the first field that is still missing.
     */
    private void submitRefused(String message) {
        act.findViewById(R.id.activity_new_change_negotiation_submit).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Picks a row of the single-choice dialog that the given part of the form opens. */
    private void choose(int part, int row) {
        // The dialog opens on click, and the latest dialog shown is taken as the one this part of
        // the form opened.
        act.findViewById(part).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SingleChoiceDialog);
        // Letting the main looper run lays out the dialog's list, so its rows exist to be clicked.
        idle();
        rows(dialog.findViewById(R.id.single_choice_dialog_recycler)).get(row).performClick();
    }

    @Test
    public void aChangeIsWrittenWithAQuotaLineAndAPhotoAndSubmitted() throws Exception {
        signIn("13800000002", "654321");
        // Granting camera, storage and location permissions up front keeps the photo path from
        // stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        act = launch(NewChangeNegotiationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewChangeNegotiationActivity.class)
                .putExtra("status", "新建").putExtra("global_id", "P100").putExtra("project_id", "100").putExtra("isBrand", false));
        TextView approver = act.findViewById(R.id.activity_new_change_negotiation_approval);
        TextView unit = act.findViewById(R.id.activity_new_change_negotiation_unit_content);
        // The approver and the builder come from separate loads. Submitting before both arrive
        // would check the wrong refusal.
        await(() -> approver.getText().toString().equals("张建国") && unit.getText().toString().equals("建安装饰工程有限公司"));

        submitRefused("请选择变更类型");
        // Row 0 of the type dialog is the design change, which the saved record later shows as its
        // reason.
        choose(R.id.activity_new_change_negotiation_reason, 0);
        submitRefused("请输入内容描述");
        RecyclerView details = act.findViewById(R.id.activity_new_change_negotiation_recycler);
        // Row 0 is the single detail section that a new change starts with.
        View detail = rows(details).get(0);
        ((EditText) detail.findViewById(R.id.adapter_new_change_negotiation_file_content)).setText("前台背景墙改为石材");

        detail.findViewById(R.id.adapter_new_change_negotiation_file_add).performClick();
        Intent quota = shadowOf(act).getNextStartedActivity();
        // The intent the form started is launched as a real screen, so its result is built by
        // filling in that form.
        NewChangeAddQuotaActivity line = launch(NewChangeAddQuotaActivity.class, quota);
        ((EditText) line.findViewById(R.id.activity_new_change_add_quota_name)).setText("石材");
        ((EditText) line.findViewById(R.id.activity_new_change_add_quota_unit)).setText("㎡");
        ((EditText) line.findViewById(R.id.activity_new_change_add_quota_quantity)).setText("12");
        ((EditText) line.findViewById(R.id.activity_new_change_add_quota_labour_price1)).setText("300");
        line.findViewById(R.id.activity_new_change_add_quota_button).performClick();
        shadowOf(act).receiveResult(quota, Activity.RESULT_OK, shadowOf(line).getResultIntent());
        // The line's labour total is 12 × 300 = 3600.00. With the ratio the form passes on, the
        // brand total is 3600 × 1.10 = 3960.00, and that is what the change total shows.
        assertEquals("变更合计 ：3960.00元", ((TextView) act.findViewById(R.id.activity_new_change_negotiation_total)).getText().toString());

        ((GridView) rows(details).get(0).findViewById(R.id.adapter_new_change_negotiation_file_gridview)).performItemClick(null, 0, 0);
        // The bottom menu is a framework DialogFragment, so pending transactions must run before
        // it can be found by its tag.
        act.getFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) act.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ((ViewGroup) menu.getView().findViewById(R.id.fragment_bottom_menu_items)).getChildAt(0).performClick();
        Intent[] shot = new Intent[1];
        await(() -> (shot[0] = shadowOf(act).getNextStartedActivity()) != null);
        CameraActivity camera = launch(CameraActivity.class, shot[0]);
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(act).receiveResult(shot[0], Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        submitRefused("请选择工期影响");
        // Row 2 of the schedule dialog is the delay choice. With 2 days typed, it is stored as -2,
        // as the final check expects.
        choose(R.id.activity_new_change_negotiation_impact, 2);
        ((EditText) act.findViewById(R.id.activity_new_change_negotiation_impact_day)).setText("2");
        submitRefused("请输入情况说明");
        ((EditText) act.findViewById(R.id.activity_new_change_negotiation_instructions)).setText("石材需定制，工期顺延");
        act.findViewById(R.id.activity_new_change_negotiation_submit).performClick();
        await(act::isFinishing);
        // Submitting finishes the form without opening another screen.
        assertNull(shadowOf(act).getNextStartedActivity());
        String change = api("Task.Change.Item", "code", "BG005");
        // The checks cover status, reason, day count, detail text, the quota line's name, and a
        // photo tagged http.
        assertTrue(change, change.contains("\"status\":\"待审批\"") && change.contains("\"reason\":\"设计变更\"") && change.contains("\"days\":\"-2\"")
                && change.contains("\"content\":\"前台背景墙改为石材\"") && change.contains("\"name\":\"石材\"") && change.contains("\"tag\":\"http\""));
    }

    @Test
    public void aReopenedDraftShowsItsLabourAndBrandPricesAndItsScheduleEffect() throws Exception {
        signIn("13800000001", "123456");
        // This creates a change with affect 3, a two-day delay, and one cost line of quantity 2 at
        // price 80.
        api("Task.Change.CreateOrUpdate", "global_id", "P100", "reason", "设计变更", "build_eid", "E01", "affect", "3", "days", "-2",
                "affect_desc", "石材定制", "release", "1", "parts", "[{\"content\":\"背景墙\",\"files\":[],\"cost\":[{\"name\":\"石材\",\"unit\":\"㎡\",\"quantity\":\"2\",\"price\":\"80\"}]}]");
        api("Task.Change.ChangeStatus", "code", "BG003", "status", "2");
        // The assert pins the code the backend gives the next new change, so the draft code opened
        // below is known.
        assertTrue(api("Task.Change.CreateOrUpdate", "global_id", "P100", "reason", "设计变更", "parts", "[{\"content\":\"x\"}]").contains("BG006"));
        act = launch(NewChangeNegotiationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewChangeNegotiationActivity.class)
                .putExtra("status", "待提交").putExtra("code", "BG005").putExtra("global_id", "P100").putExtra("project_id", "100").putExtra("isBrand", false));
        TextView impact = act.findViewById(R.id.activity_new_change_negotiation_impact_content);
        // The schedule effect's label loads with the draft, and waiting for it means the detail
        // rows are filled in too.
        await(() -> impact.getText().toString().equals("延期"));
        View detail = rows(act.findViewById(R.id.activity_new_change_negotiation_recycler)).get(0);
        // Labour subtotal is quantity times price: 2 × 80 = 160.00.
        assertEquals("劳务小计 ：160.00元", ((TextView) detail.findViewById(R.id.adapter_new_change_negotiation_file_subtotal_labour)).getText().toString());
        // The brand subtotal is ten percent above the labour subtotal: 160 × 1.10 = 176.00.
        assertEquals("品牌方小计 ：176.00元", ((TextView) detail.findViewById(R.id.adapter_new_change_negotiation_file_subtotal_brand)).getText().toString());
    }
}
