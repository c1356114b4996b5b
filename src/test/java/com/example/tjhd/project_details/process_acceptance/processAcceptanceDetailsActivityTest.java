/*
 * Drives the acceptance-bill details screen as a signed-in user: it opens the screen for a bill
 * id, presses its single action button and answers the confirm dialog that button raises. One test
 * applies for bill A1 and withdraws it, following the button's label through each state and
 * counting the message records left for user 1002. Another filters bill A2's items by the failing
 * result. The last applies through the api as the first user, signs in as a second user, accepts
 * through CheckAcceptActivity and reads the stored bill back.
 */
package com.example.tjhd.project_details.process_acceptance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.project_details.quality_acceptance.activity.CheckAcceptActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** An acceptance bill: its items by result, and applying for it or taking the application back. */
public class processAcceptanceDetailsActivityTest extends AppTest {

    /**
     * Every test starts signed in as the first user; the acceptance test later switches to a
     * second user.
     */
    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    /**
     * Passes project 100 and the given bill id as the extras project_id and main_id.
     */
    private processAcceptanceDetailsActivity open(String mainId) {
        return launch(processAcceptanceDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), processAcceptanceDetailsActivity.class)
                .putExtra("project_id", "100").putExtra("main_id", mainId));
    }

    /**
     * The confirming choice in these dialogs sits on the negative button, so its label is checked
     * before it is clicked. idle() comes last so the caller's checks see what the confirm led to.
     */
    private static void press(Button button, String then) {
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(then, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void aWorkerAppliesForTheAcceptanceAndTakesItBack() {
        processAcceptanceDetailsActivity act = open("A1");
        Button button = act.findViewById(R.id.activity_process_acceptance_details_button);
        // Waiting for the label makes sure the bill's state has arrived before the button is
        // pressed.
        await(() -> button.getText().toString().equals("申请验收"));
        press(button, "确定发起");
        // After the application is confirmed, the same button turns into the withdraw action 撤回.
        await(() -> button.getText().toString().equals("撤回"));
        // Applying once is expected to leave exactly two message records for user 1002 on bill A1.
        assertEquals(2, backend().store().where("messages", "uid", "1002", "main_id", "A1").size());
        // Withdrawing has its own confirm label, and afterwards the button offers applying again.
        press(button, "继续撤回");
        await(() -> button.getText().toString().equals("申请验收"));
    }

    @Test
    public void theResultFilterShowsTheItemsOfThatResult() {
        processAcceptanceDetailsActivity act = open("A2");
        RecyclerView list = act.findViewById(R.id.activity_process_acceptance_details_recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        // For bill A2 this user gets no action button, so only the filter is exercised.
        assertEquals(View.GONE, act.findViewById(R.id.activity_process_acceptance_details_button).getVisibility());
        // The first row holds the result filter, and its fail option is clicked.
        rows(list).get(0).findViewById(R.id.adapter_process_acceptance_filter_fail).performClick();
        List<String> shown = new ArrayList<>();
        // Only rows with a head text are item rows; the filter row and any other rows are skipped.
        for (View row : rows(list)) {
            if (row.findViewById(R.id.adapter_change_details_text_head) != null) {
                shown.add(text(row, R.id.adapter_change_details_text_head) + "/" + text(row, R.id.adapter_change_details_text_body));
            }
        }
        // The group row 水电 has an empty body and its item 线管固定 shows 不合格, so the filter keeps the
        // group heading along with the failing item.
        assertEquals(List.of("水电/", "线管固定/不合格"), shown);
    }

    @Test
    public void theManagerAcceptsTheAppliedBillWithAnOpinion() throws Exception {
        // The application goes straight through the api as the first user, so the bill is already
        // applied when the second user opens it.
        api("V3Tj.CheckAcceptBills.Apply", "project_id", "100", "main_id", "A1");
        signIn("13800000002", "654321");
        processAcceptanceDetailsActivity act = open("A1");
        Button button = act.findViewById(R.id.activity_process_acceptance_details_button);
        // For the second user the button reads 验收 instead of the applicant's actions.
        await(() -> button.getText().toString().equals("验收"));
        button.performClick();
        // Robolectric records the started intent without running it, so the test launches
        // CheckAcceptActivity itself with that same intent.
        Intent opened = shadowOf(act).getNextStartedActivity();
        CheckAcceptActivity check = launch(CheckAcceptActivity.class, opened);
        check.findViewById(R.id.activity_check_accept_pass).performClick();
        // Passing with an empty opinion is refused with a toast asking for one.
        assertEquals("请输入验收意见", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.activity_check_accept_opinion)).setText("龙骨合格");
        check.findViewById(R.id.activity_check_accept_pass).performClick();
        await(check::isFinishing);
        // The check screen's result code is handed back to the details screen by hand; the button
        // should then disappear.
        shadowOf(act).receiveResult(opened, shadowOf(check).getResultCode(), null);
        await(() -> button.getVisibility() == View.GONE);
        String bill = api("V3Tj.CheckAcceptBills.Detail", "project_id", "100", "main_id", "A1");
        // The stored bill is expected to carry status 4 and the typed opinion as its content.
        assertTrue(bill, bill.contains("\"status\":\"4\"") && bill.contains("\"content\":\"龙骨合格\""));
    }
}
