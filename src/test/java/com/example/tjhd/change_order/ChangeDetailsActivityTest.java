/*
 * Opens a change's details for seeded codes and checks that the action buttons depend on who is
 * signed in and what state the change is in, then presses them. Each test signs in first because
 * the screen fetches the change with the stored token. A button's outcome is checked afterwards
 * through api, which reads the change back as the same user.
 */
package com.example.tjhd.change_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.base.Util;
import com.example.tjhd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A change's details and what its creator, approver and participants do with it. */
public class ChangeDetailsActivityTest extends AppTest {

    /**
     * project_id and global_id are fixed to the seeded project; only the change code varies.
     */
    private ChangeDetailsActivity open(String code) {
        return launch(ChangeDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeDetailsActivity.class)
                .putExtra("code", code).putExtra("project_id", "100").putExtra("global_id", "P100"));
    }

    /**
     * The buttons arrive with the change, so their count is awaited before layout; rows returns
     * only the holders laid out at 1080 pixels wide.
     */
    private static List<View> buttons(ChangeDetailsActivity act, int count) {
        RecyclerView buttons = act.findViewById(R.id.activity_changedetails_button_recycler);
        await(() -> buttons.getAdapter().getItemCount() == count);
        return rows(buttons);
    }

    private static List<String> words(List<View> buttons) {
        List<String> words = new ArrayList<>();
        for (View button : buttons) {
            words.add(((TextView) button).getText().toString());
        }
        return words;
    }

    /** Answers the question the last button dialog asked with its left button. */
    private static void answerLeft() {
        // The latest dialog is the one the button just opened; its negative button, the left one,
        // is the one that carries out the action in these tests.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void theApproverSeesTheChangeAndGoesToApprove() throws Exception {
        signIn("13800000001", "123456");
        ChangeDetailsActivity act = open("BG002");
        List<View> buttons = buttons(act, 1);
        assertEquals(List.of("审批"), words(buttons));
        RecyclerView rows = act.findViewById(R.id.recy_change_details);
        // The body holding the change's number is in row 1, not row 0.
        assertTrue(text(rows(rows).get(1), R.id.adapter_change_details_text_body).contains("单据编号：BG002"));
        buttons.get(0).performClick();
        // Approving happens on another screen; only the started activity's class is checked here,
        // not the approval itself.
        assertEquals(EngApprovalActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itsCreatorRecallsAChangeWaitingForApproval() throws Exception {
        // The creator, not the approver, gets a recall button on the same change that the approver
        // sees as "审批".
        signIn("13800000002", "654321");
        ChangeDetailsActivity act = open("BG002");
        buttons(act, 1).get(0).performClick();
        answerLeft();
        await(act::isFinishing);
        assertTrue(api("Task.Change.Item", "code", "BG002").contains("\"status\":\"已撤回\""));
    }

    @Test
    public void aParticipantConfirmsTheApprovedChange() throws Exception {
        signIn("13800000001", "123456");
        ChangeDetailsActivity act = open("BG004");
        List<View> buttons = buttons(act, 1);
        assertEquals(List.of("确认变更"), words(buttons));
        buttons.get(0).performClick();
        answerLeft();
        await(act::isFinishing);
        assertTrue(api("Task.Change.Item", "code", "BG004").contains("\"status\":\"变更生效\""));
    }

    @Test
    public void aChangeInForceExportsItsSheet() throws Exception {
        signIn("13800000001", "123456");
        // The export writes to external storage, so both permissions are granted before the screen
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChangeDetailsActivity act = open("BG001");
        List<View> buttons = buttons(act, 3);
        assertEquals(List.of("调整变更", "签字确认文件", "导出Excel"), words(buttons));
        buttons.get(2).performClick();
        TextView told = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_export_excel_text);
        // The dialog's text starts with this prefix once the file is written; the rest of the text
        // is the file's path.
        await(() -> told.getText().toString().startsWith("已导出至"));
        File sheet = new File(told.getText().toString().substring("已导出至".length()));
        assertTrue(sheet.getPath(), sheet.getPath().startsWith(Util.getInnerSDCardPath() + "/变更(洽商)确认单") && sheet.getName().endsWith(".xlsx"));
        byte[] bytes = Files.readAllBytes(sheet.toPath());
        // An .xlsx file is a ZIP archive, whose first two bytes are "PK".
        assertEquals("PK", new String(bytes, 0, 2));
    }
}
