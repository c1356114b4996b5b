package com.example.tjhd.project_details.process_acceptance;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** An acceptance bill: its items by result, and applying for it or taking the application back. */
public class processAcceptanceDetailsActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    private processAcceptanceDetailsActivity open(String mainId) {
        return launch(processAcceptanceDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), processAcceptanceDetailsActivity.class)
                .putExtra("project_id", "100").putExtra("main_id", mainId));
    }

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
        await(() -> button.getText().toString().equals("申请验收"));
        press(button, "确定发起");
        await(() -> button.getText().toString().equals("撤回"));
        press(button, "继续撤回");
        await(() -> button.getText().toString().equals("申请验收"));
    }

    @Test
    public void theResultFilterShowsTheItemsOfThatResult() {
        processAcceptanceDetailsActivity act = open("A2");
        RecyclerView list = act.findViewById(R.id.activity_process_acceptance_details_recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, act.findViewById(R.id.activity_process_acceptance_details_button).getVisibility());
        rows(list).get(0).findViewById(R.id.adapter_process_acceptance_filter_fail).performClick();
        List<String> shown = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(R.id.adapter_change_details_text_head) != null) {
                shown.add(text(row, R.id.adapter_change_details_text_head) + "/" + text(row, R.id.adapter_change_details_text_body));
            }
        }
        assertEquals(List.of("水电/", "线管固定/不合格"), shown);
    }
}
