/*
 * Robolectric tests of the project personnel screen: each test signs in, opens the screen with a
 * project's id, name, global id and auth extras, and waits until its list holds three rows, a
 * project title row and then two members. The tests then click through removal, adding and role
 * editing, and check toasts, dialogs and the rows the list ends with. The add and edit screens are
 * opened from the intent the personnel screen started for a result. Each finished screen's result
 * code is handed back to the personnel screen, which then reloads its list.
 */
package com.example.tjhd_hy.project.personnel_management.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.project_candidates.Project_candidates_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class Personnel_managementActivityTest extends AppTest {
    private Personnel_managementActivity act;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        act = launch(Personnel_managementActivity.class, new Intent(RuntimeEnvironment.getApplication(), Personnel_managementActivity.class)
                .putExtra("xmid", "100").putExtra("xmname", "朝阳门店装修").putExtra("global_id", "P100").putExtra("auth", "RW"));
        list = act.findViewById(R.id.activity_personnel_management_recycler);
        // The list fills asynchronously, so every test waits for all three rows (title plus two
        // members) before touching them.
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theProjectsPeopleListUnderItsName() {
        List<View> rows = rows(list);
        // Row 0 is not a person: it shows the xmname extra after the "项目名称：" label.
        assertEquals("项目名称：朝阳门店装修", text(rows.get(0), R.id.change_details_adapter_title_name));
        assertEquals("张建国", text(rows.get(1), R.id.adapter_personnel_management_item_name));
        assertEquals("李明", text(rows.get(2), R.id.adapter_personnel_management_item_name));
    }

    @Test
    public void aCheckedPersonIsRemovedOnceConfirmed() {
        // The delete control switches the main button from adding to removing, which is why its
        // text is checked again at the end.
        act.findViewById(R.id.activity_personnel_management_delete).performClick();
        View button = act.findViewById(R.id.activity_personnel_management_button);
        button.performClick();
        // With no box ticked, a click only raises the "choose people to remove" toast and removes
        // nothing.
        assertEquals("请选择移除的人员", ShadowToast.getTextOfLatestToast());

        ((CheckBox) rows(list).get(2).findViewById(R.id.adapter_personnel_management_item_check)).setChecked(true);
        button.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's confirm action sits on its negative button, so clicking that one carries
        // out the removal.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Removing the second member leaves the title row and one person, so the count falls from
        // 3 to 2.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("添加人员", ((TextView) button).getText().toString());
    }

    /** Ticks the row of a choice list that shows the text. */
    private static void tick(ListView choices, String shown) {
        // Ticks every entry whose text begins with the given text, not just the first. It only
        // adds checks and never clears ones already set.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (choices.getAdapter().getItem(i).toString().startsWith(shown)) {
                choices.setItemChecked(i, true);
            }
        }
    }

    @Test
    public void theMainButtonAddsAChosenPersonWithTheirRole() {
        act.findViewById(R.id.activity_personnel_management_button).performClick();
        // Outside delete mode the main button opens the candidates screen for a result; the test
        // launches that screen itself from the same intent.
        Intent opened = shadowOf(act).getNextStartedActivityForResult().intent;
        Project_candidates_Activity add = launch(Project_candidates_Activity.class, opened);
        ListView people = add.findViewById(R.id.activity_project_candidates_people);
        ListView positions = add.findViewById(R.id.activity_project_candidates_positions);
        await(() -> people.getAdapter() != null && positions.getAdapter() != null);
        View submit = add.findViewById(R.id.activity_project_candidates_submit);
        submit.performClick();
        // Submit checks the person before the position, so each toast appears only once the
        // earlier choice is made.
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        tick(people, "王强");
        submit.performClick();
        assertEquals("请选择岗位", ShadowToast.getTextOfLatestToast());
        tick(positions, "安全员");
        submit.performClick();
        await(add::isFinishing);
        // The data is null here, so the personnel screen is expected to refetch its list rather
        // than read a returned record.
        shadowOf(act).receiveResult(opened, shadowOf(add).getResultCode(), null);
        // The new member is added after the existing rows, so it appears as row 3.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("安全员", text(rows(list).get(3), R.id.adapter_personnel_management_item_position));
    }

    @Test
    public void aMembersRolesAreEdited() {
        rows(list).get(2).findViewById(R.id.adapter_personnel_management_item_edit).performClick();
        Intent opened = shadowOf(act).getNextStartedActivityForResult().intent;
        editor_person_Activity edit = launch(editor_person_Activity.class, opened);
        ListView positions = edit.findViewById(R.id.activity_project_candidates_positions);
        // The editor starts with the member's one current role already checked; ticking another
        // must wait until it loads, or the preset check could overwrite it.
        await(() -> positions.getAdapter() != null && positions.getCheckedItemCount() == 1);
        tick(positions, "施工员");
        edit.findViewById(R.id.activity_project_candidates_submit).performClick();
        await(edit::isFinishing);
        shadowOf(act).receiveResult(opened, shadowOf(edit).getResultCode(), null);
        // The row lists both roles joined by "、", in the order given here.
        await(() -> text(rows(list).get(2), R.id.adapter_personnel_management_item_position).equals("施工员、水电工长"));
    }
}
