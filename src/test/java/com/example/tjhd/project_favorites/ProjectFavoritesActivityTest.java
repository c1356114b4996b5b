/*
 * Checks the favourites list. Each project row shows the action its stage allows, the star drops a
 * favourite, the complete action takes an end date from a dialog, and the start action opens the
 * start screen with the project's plan. The shared setup signs in, opens the screen and waits for
 * its two favourites, which every test then reads.
 */
package com.example.tjhd.project_favorites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.startWork_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ProjectFavoritesActivityTest extends AppTest {
    /**
     * Assigned again in the setup for each test; list is the favourites recycler that every test
     * reads.
     */
    private ProjectFavoritesActivity favorites;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        favorites = launch(ProjectFavoritesActivity.class);
        list = favorites.findViewById(R.id.activity_project_favorites_recycler);
        await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void favouritesShowTheActionTheirStageAllows() {
        List<View> rows = rows(list);
        assertEquals("朝阳门店装修", text(rows.get(0), R.id.adapter_multiple_project_name));
        assertEquals("完工", text(rows.get(0), R.id.adapter_multiple_project_completion_button));
        assertEquals("实际58%", text(rows.get(0), R.id.adapter_multiple_project_sj_progress_tv));
        assertEquals("开工", text(rows.get(1), R.id.adapter_multiple_project_completion_button));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.adapter_multiple_project_completion_button).getVisibility());
    }

    @Test
    public void tappingTheStarDropsTheFavourite() {
        // Unstarring the second project leaves only the first in the list.
        rows(list).get(1).findViewById(R.id.adapter_multiple_project_stars).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("朝阳门店装修", text(rows(list).get(0), R.id.adapter_multiple_project_name));
    }

    @Test
    public void completingAProjectTakesTheChosenEndDate() {
        rows(list).get(0).findViewById(R.id.adapter_multiple_project_completion_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // DatePicker months count from zero, so 11 below selects the twelfth month before
        // confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dialog_end_date)).updateDate(2026, 11, 20);
        dialog.findViewById(R.id.dialog_end_confirm).performClick();

        // Rows are fetched again rather than kept, because rebinding after the change can replace
        // the views shown.
        await(() -> rows(list).get(0).findViewById(R.id.adapter_multiple_project_complete_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.adapter_multiple_project_completion_button).getVisibility());
    }

    @Test
    public void startingAProjectOpensTheStartScreenWithItsPlan() {
        rows(list).get(1).findViewById(R.id.adapter_multiple_project_completion_button).performClick();
        Intent[] started = new Intent[1];
        // A one-slot array lets the wait lambda keep the started intent.
        await(() -> (started[0] = shadowOf(favorites).getNextStartedActivity()) != null);
        assertEquals(startWork_Activity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("P101", started[0].getStringExtra("global_id"));
        // The plan start date travels in the intent together with the project's global id P101.
        assertEquals("2027-01-05", started[0].getStringExtra("gantt_plan_start"));
    }
}
