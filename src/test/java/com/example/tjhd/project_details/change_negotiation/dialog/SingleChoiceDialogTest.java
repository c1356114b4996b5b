/*
 * Shows a SingleChoiceDialog over an AboutActivity host with three options. It checks that the
 * option whose id matches the given current id starts selected, and that a pick reaches the
 * listener while the dialog is still showing before the dialog closes.
 */
package com.example.tjhd.project_details.change_negotiation.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.AppTest;
import com.example.tjhd.my_activity.activity.AboutActivity;
import com.example.tjhd.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialogTest extends AppTest {

    @Test
    public void theCurrentChoiceIsMarkedAndAPickIsReportedBeforeClosing() {
        AboutActivity host = launch(AboutActivity.class);
        ArrayList<SingleChoiceDialog.SingleChoiceBean> items = new ArrayList<>();
        items.add(new SingleChoiceDialog.SingleChoiceBean("正常", "1"));
        items.add(new SingleChoiceDialog.SingleChoiceBean("提前", "2"));
        items.add(new SingleChoiceDialog.SingleChoiceBean("延期", "3"));
        // The last argument is the current id, so the row with id 2 starts selected.
        SingleChoiceDialog dialog = new SingleChoiceDialog(host, "工期影响", items, "2");
        List<String> picked = new ArrayList<>();
        // The listener appends " shown" when the dialog is still open at call time, which proves
        // the pick is reported before the dialog is dismissed.
        dialog.setOnDismissClickListener(data -> picked.add(data.getId() + (dialog.isShowing() ? " shown" : "")));
        dialog.show();
        // Running the looper lets the dialog's list lay out its rows.
        idle();

        assertEquals("工期影响", text(dialog.findViewById(android.R.id.content), R.id.single_choice_dialog_title));
        List<View> rows = rows(dialog.findViewById(R.id.single_choice_dialog_recycler));
        assertFalse(rows.get(0).isSelected());
        assertTrue(rows.get(1).isSelected());

        rows.get(2).performClick();
        assertEquals(List.of("3 shown"), picked);
        assertFalse(dialog.isShowing());
    }
}
