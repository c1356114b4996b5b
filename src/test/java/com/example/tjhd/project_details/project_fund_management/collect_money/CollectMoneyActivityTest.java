/*
 * Drives the collections list screen for project 100, opened with a stage and an auth value, and
 * the new-collection form it starts. open() launches the list, stores its RecyclerView in the list
 * field and waits until it holds two records. One test walks the form's checks in order (stage,
 * amount, date, voucher), takes a photo through the camera screen, submits, and hands the result
 * back so the list grows to three. Another narrows the list by the state filter and then by a
 * search term. The last shows stage B3 refusing a new collection and auth R hiding the button.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cb.watermarkcamera.activity.CameraActivity;

/** A project's collections (收款), opened from the work table. */
public class CollectMoneyActivityTest extends AppTest {
    /**
     * Set by open() and read by the wait conditions and row lookups; a second open() in the same
     * test replaces it.
     */
    private RecyclerView list;

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    /**
     * Stage and auth come from the caller: P1 with RW lets a new collection start, B3 refuses one,
     * and R hides the new button.
     */
    private CollectMoneyActivity open(String stage, String auth) {
        CollectMoneyActivity act = launch(CollectMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectMoneyActivity.class)
                .putExtra("project_id", "100").putExtra("titleName", "收款催收").putExtra("auth", auth).putExtra("stage", stage));
        list = act.findViewById(R.id.activity_collect_money_recycler);
        // Waiting for exactly two records means every test starts from the same two rows.
        await(() -> list.getAdapter().getItemCount() == 2);
        return act;
    }

    @Test
    public void collectionsListAndANewOneIsRequestedWithItsStageAmountDateAndVoucher() {
        CollectMoneyActivity act = open("P1", "RW");
        // Tapping the first row opens the details screen with id 1 as the id extra.
        rows(list).get(0).performClick();
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(CollectMoneyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));

        Intent[] opened = new Intent[1];
        // The click is repeated inside the wait and only a started NewCollectMoneyActivity ends
        // it, so clicks that start nothing or another screen are tried again.
        await(() -> {
            act.findViewById(R.id.activity_collect_money_button).performClick();
            opened[0] = shadowOf(act).getNextStartedActivity();
            return opened[0] != null && opened[0].getComponent().getClassName().equals(NewCollectMoneyActivity.class.getName());
        });
        NewCollectMoneyActivity form = launch(NewCollectMoneyActivity.class, opened[0]);
        TextView contract = form.findViewById(R.id.activity_new_collect_money_contract);
        // The form fills in the contract name itself; waiting for it means the form's data has
        // arrived before anything is submitted.
        await(() -> contract.getText().toString().equals("朝阳门店装修施工合同"));
        View submit = form.findViewById(R.id.activity_new_collect_money_submit);
        // Each submit is refused on the first missing field, so the toasts come in the order
        // stage, amount, date, voucher.
        submit.performClick();
        assertEquals("请选择款项", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.activity_new_collect_money_stage).performClick();
        Dialog stages = ShadowDialog.getLatestDialog();
        // idle() runs before the dialog's choice list is read, and then the second option is
        // picked.
        idle();
        rows(stages.findViewById(R.id.single_choice_dialog_recycler)).get(1).performClick();
        submit.performClick();
        assertEquals("请输入本次收款含税金额", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_new_collect_money_amount)).setText("87200");
        submit.performClick();
        assertEquals("请选择收款日期", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.activity_new_collect_money_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 picks the twelfth month.
        picker.updateDate(2026, 11, 16);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        submit.performClick();
        assertEquals("请选择凭证图片", ShadowToast.getTextOfLatestToast());

        // The camera path is taken only after these permissions are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((GridView) form.findViewById(R.id.activity_new_collect_money_gridview)).performItemClick(null, 0, 0);
        Intent[] shot = new Intent[1];
        await(() -> (shot[0] = shadowOf(form).getNextStartedActivity()) != null);
        CameraActivity camera = launch(CameraActivity.class, shot[0]);
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Handing the camera's result intent back as RESULT_OK gives the form its voucher.
        shadowOf(form).receiveResult(shot[0], Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        submit.performClick();
        await(form::isFinishing);
        // Passing the form's result code back to the list should make it reload, now holding three
        // records.
        shadowOf(act).receiveResult(opened[0], shadowOf(form).getResultCode(), null);
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theStateFilterAndTheSearchNarrowTheList() {
        CollectMoneyActivity act = open("P1", "RW");
        act.findViewById(R.id.activity_collect_money_filter).performClick();
        Screening_Dialog dialog = (Screening_Dialog) ShadowDialog.getLatestDialog();
        // Options in the first group are matched by their text, and only 已收款 is selected.
        for (View option : rows((RecyclerView) dialog.findViewById(R.id.dialog_screening_recycler_1))) {
            if (text(option, R.id.screening_grid_item_name).equals("已收款")) {
                option.performClick();
            }
        }
        // The second dialog button applies the choice, which leaves one of the two records.
        dialog.findViewById(R.id.dialog_screening_button_2).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);

        act.findViewById(R.id.activity_collect_money_search).performClick();
        // Search is a separate screen; its result is simulated by returning the term in the
        // content extra.
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(ProjectSearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(act).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("content", "SK002"));
        await(() -> list.getAdapter().getItemCount() == 0);
        // No record is left after searching SK002, and the no-data view shows instead.
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_collect_money_noData_linear).getVisibility());
    }

    @Test
    public void aStageWithoutCollectionsOnlyExplains() {
        CollectMoneyActivity act = open("B3", "RW");
        // The click is retried until the refusal toast for this stage appears.
        await(() -> {
            act.findViewById(R.id.activity_collect_money_button).performClick();
            return "当前项目阶段不支持新建收款".equals(ShadowToast.getTextOfLatestToast());
        });
        // Refusing starts no screen.
        assertEquals(null, shadowOf(act).getNextStartedActivity());
        // With auth R the new button is hidden.
        assertEquals(View.GONE, open("P1", "R").findViewById(R.id.activity_collect_money_button).getVisibility());
    }
}
