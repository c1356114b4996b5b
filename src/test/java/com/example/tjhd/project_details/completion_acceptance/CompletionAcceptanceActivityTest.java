/*
 * Checks the completion acceptance list for a project: each record's kind, inspectors and status,
 * and which detail screen a row opens. It also checks the status chips that count and filter
 * records, the refusal for a project the user is not in, and the rectification list. The @Before
 * only signs in, because the project id differs per test. open(String) launches the screen and
 * finds its list.
 */
package com.example.tjhd.project_details.completion_acceptance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CompletionAcceptanceActivityTest extends AppTest {
    private CompletionAcceptanceActivity act;
    private RecyclerView list;

    /**
     * This has the same name as the overload below but takes no arguments, and JUnit runs it
     * before each test.
     */
    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
    }

    private void open(String globalId) {
        act = launch(CompletionAcceptanceActivity.class, new Intent(RuntimeEnvironment.getApplication(), CompletionAcceptanceActivity.class)
                .putExtra("global_id", globalId).putExtra("titleName", "竣工验收").putExtra("project_id", "100"));
        list = act.findViewById(R.id.activity_completion_acceptance_recycler);
    }

    @Test
    public void recordsShowTheirKindPeopleAndStatus() {
        open("P100");
        // P100 has four records.
        await(() -> list.getAdapter().getItemCount() == 4);
        List<View> rows = rows(list);
        assertEquals("完工验收", text(rows.get(0), R.id.adapter_completion_acceptance_item_name));
        // Inspector names follow a label and are joined with a full-width comma.
        assertEquals("验收人：李明，王强", text(rows.get(0), R.id.adapter_completion_acceptance_item_check));
        assertEquals("验收合格", text(rows.get(0), R.id.adapter_completion_acceptance_item_type));
        assertEquals("整改中", text(rows.get(2), R.id.adapter_completion_acceptance_item_type));
        // A record under rectification hides its day line.
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.adapter_completion_acceptance_item_day_linear).getVisibility());
        assertEquals("开业确认", text(rows.get(3), R.id.adapter_completion_acceptance_item_name));
        // The opening confirmation record has no status label at all.
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.adapter_completion_acceptance_item_type).getVisibility());

        // The opening confirmation opens its own detail screen keyed by code. An ordinary record
        // opens the acceptance details keyed by id.
        rows.get(3).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(ConfirmOpeningDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("KY001", opened.getStringExtra("code"));
        rows.get(1).performClick();
        opened = shadowOf(act).getNextStartedActivity();
        assertEquals(CompletionAcceptanceDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
    }

    @Test
    public void aStatusChipCountsAndFiltersItsRecords() {
        open("P100");
        RecyclerView chips = act.findViewById(R.id.activity_completion_acceptance_sort);
        await(() -> chips.getAdapter().getItemCount() == 4);
        List<View> sorts = rows(chips);
        // A chip shows its label, three spaces, then its count; the all chip counts all four
        // records.
        assertEquals("全部   4", text(sorts.get(0), R.id.adapter_material_daily_state_item_content));
        assertEquals("待验收   1", text(sorts.get(1), R.id.adapter_material_daily_state_item_content));
        // Tapping the waiting chip filters the list down to its one record.
        sorts.get(1).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("待验收", text(rows(list).get(0), R.id.adapter_completion_acceptance_item_type));
    }

    @Test
    public void aProjectOutsideTheUsersShowsTheRefusal() {
        open("P999");
        // The refusal arrives as a toast, and the list stays empty.
        await(() -> "您不是该项目的成员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theRectificationListShowsWhatAwaitsRectifyingAndOpensIt() {
        // The rectification screen is opened directly with status 2 and a project name, using the
        // sign-in done in @Before.
        AcceptanceRectificationListActivity rectify = launch(AcceptanceRectificationListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AcceptanceRectificationListActivity.class).putExtra("global_id", "P100").putExtra("status", "2").putExtra("project_name", "朝阳门店装修"));
        // The rectification screen reuses the completion acceptance list's view id.
        RecyclerView items = rectify.findViewById(R.id.activity_completion_acceptance_recycler);
        await(() -> items.getAdapter().getItemCount() == 1);
        View row = rows(items).get(0);
        assertEquals("门头灯箱接线需整改", text(row, R.id.adapter_completion_acceptance_item_name));
        assertEquals("待整改", text(row, R.id.adapter_completion_acceptance_item_type));
        row.performClick();
        // Clicking the row opens its item, passing id 4.
        assertEquals("4", shadowOf(rectify).getNextStartedActivity().getStringExtra("id"));
    }
}
