/*
 * Robolectric tests of the home screen's project tab, which has a tab strip RecyclerView whose
 * rows carry counts and a project list RecyclerView beneath it. open signs in, launches
 * MainActivity and waits until both adapters hold two items. The tests then switch tabs, pick a
 * filter from a dropdown, unfollow with the star, complete a project through a date dialog and
 * start a planned one. They check the names and counts on screen, and some also check server state
 * through api calls. names and count read the visible text of the list rows and of one tab's
 * number.
 */
package com.example.tjhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.startWork_Activity;
import com.example.tjhd.project_details.ProjectWorkTableActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The project tab of the home screen. */
public class ProjectTabTest extends AppTest {
    private MainActivity main;
    private RecyclerView list;
    private RecyclerView tabs;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        main = launch(MainActivity.class);
        list = main.findViewById(R.id.main_fragment_project_recyclerview);
        tabs = main.findViewById(R.id.main_fragment_project_recycler_tab);
        // Both adapters fill asynchronously. Two projects and two tabs is the first state shown
        // after sign-in.
        await(() -> list.getAdapter().getItemCount() == 2 && tabs.getAdapter().getItemCount() == 2);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.adapter_multiple_project_name));
        }
        return names;
    }

    /**
     * Reads the number shown on the tab row at the given index: 0 for the first tab, 1 for the
     * second.
     */
    private String count(int tab) {
        return text(rows(tabs).get(tab), R.id.adapter_project_tab_number);
    }

    @Test
    public void followedProjectsComeFirstAndATapOpensTheWorkTable() {
        assertEquals(List.of("朝阳门店装修", "海淀办公楼改造"), names());
        // The first tab counts 2, matching the two list rows. The second counts 4, the size the
        // list grows to once that tab is chosen.
        assertEquals("2", count(0));
        assertEquals("4", count(1));

        rows(tabs).get(1).performClick();
        await(() -> list.getAdapter().getItemCount() == 4);
        // The first row under the second tab opens the work table, passing that project's
        // global_id, "P100".
        rows(list).get(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectWorkTableActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P100", opened.getStringExtra("global_id"));
    }

    @Test
    public void theFirstTabTakesTheFilterChosenFromItsDropDown() {
        // Tapping the first tab shows a PopupWindow whose content view is a ListView of filter
        // labels.
        rows(tabs).get(0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView filters = (ListView) popup.getContentView();
        // Item 3 is a label followed by two spaces and the number of matching projects, here 1.
        assertEquals("进行中  1", filters.getAdapter().getItem(3));
        filters.performItemClick(null, 3, 3);
        // After this filter is chosen, the list shrinks to the one matching project, and the first
        // tab's count follows it to "1".
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("朝阳门店装修"), names());
        assertEquals("1", count(0));
    }

    @Test
    public void theStarUnfollowsAndTheFollowedCountDrops() throws Exception {
        // Tapping the star on the second row makes the first tab's count fall from 2 to 1.
        rows(list).get(1).findViewById(R.id.adapter_multiple_project_stars).performClick();
        await(() -> "1".equals(count(0)));
        // Repeats the list request with status "4" to check the change was saved on the server,
        // not just shown. The reply must still name the first project and must no longer name the
        // second.
        String followed = api("V3En.Polymerized.ProListNew", "page", "1", "page_size", "10", "status", "4");
        assertTrue(followed, followed.contains("朝阳门店装修") && !followed.contains("海淀办公楼改造"));
    }

    @Test
    public void completingAskForTheEndDateAndStartingNeedsAPlan() {
        rows(list).get(0).findViewById(R.id.adapter_multiple_project_completion_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dialog_end_date)).updateDate(2026, 11, 20);
        dialog.findViewById(R.id.dialog_end_confirm).performClick();
        // Confirming the end date marks the first row with its complete image.
        await(() -> rows(list).get(0).findViewById(R.id.adapter_multiple_project_complete_image).getVisibility() == View.VISIBLE);

        rows(tabs).get(1).performClick();
        await(() -> list.getAdapter().getItemCount() == 4);
        // The row is found by name. If the name is missing, indexOf gives -1 and get throws.
        View unplanned = rows(list).get(names().indexOf("望京样板间"));
        // A project without a plan shows "开工" on the same button. Tapping it only brings a toast
        // asking for a construction plan first.
        assertEquals("开工", text(unplanned, R.id.adapter_multiple_project_completion_button));
        unplanned.findViewById(R.id.adapter_multiple_project_completion_button).performClick();
        await(() -> "请先编制施工计划".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPlannedProjectStartsOnTheDateConfirmedAndTheListReloads() throws Exception {
        View planned = rows(list).get(names().indexOf("海淀办公楼改造"));
        planned.findViewById(R.id.adapter_multiple_project_completion_button).performClick();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The test launches the start screen itself from the captured Intent, which arrives with
        // the date "2027-01-05" already filled in.
        startWork_Activity start = launch(startWork_Activity.class, opened[0]);
        assertEquals("2027-01-05", ((TextView) start.findViewById(R.id.activity_start_work_date)).getText().toString());
        start.findViewById(R.id.activity_start_work_submit).performClick();
        await(start::isFinishing);
        // Robolectric does not pass results between activities by itself, so the start screen's
        // result code is handed to the home screen here. This is what makes the list reload.
        shadowOf(main).receiveResult(opened[0], shadowOf(start).getResultCode(), null);
        await(() -> !"开工".equals(text(rows(list).get(names().indexOf("海淀办公楼改造")), R.id.adapter_multiple_project_completion_button)));
        // The status "1" list from the server now includes the started project.
        assertTrue(api("V3En.Polymerized.ProListNew", "page", "1", "page_size", "10", "status", "1").contains("海淀办公楼改造"));
    }
}
