package com.example.tjhd.project_details.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceListActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressDAOImpl;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.add_date_Dialog;
import com.example.tjhd.project_details.dialog.Terms_dialog;
import com.example.tjhd.project_details.material_control.dailyRecord.materialDailyStateActivity;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The project screen that the work table opens for its module entries. */
public class module_project_ActivityTest extends AppTest {
    /**
     * Set in open and shared by the tests; the recreation test builds its own second instance
     * beside it.
     */
    private module_project_Activity act;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        // Both location permissions are granted before launch; the clock-in test depends on the
        // screen being able to check the site without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // An auto_range of 00:00:00-23:59:59 covers every time of day, so automatic clock-in
        // applies whenever the test runs.
        backend().store().find("clock_configs", "global_project_id", "P100").put("auto_range", List.of("00:00:00-23:59:59"));
        act = launch(module_project_Activity.class, new Intent(RuntimeEnvironment.getApplication(), module_project_Activity.class)
                .putExtra("project_id", "100").putExtra("project_name", "朝阳门店装修").putExtra("global_id", "P100")
                .putExtra("address", "北京市朝阳区朝阳门外大街1号").putExtra("type", "93").putExtra("auth", "RW").putExtra("titleName", "资料管理"));
        RecyclerView todo = act.findViewById(R.id.activity_project_details_recyclerView);
        // Waits for more than one to-do item before any test reads the list.
        await(() -> todo.getAdapter().getItemCount() > 1);
    }

    private List<String> todoTitles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows(act.findViewById(R.id.activity_project_details_recyclerView))) {
            TextView title = row.findViewById(R.id.change_details_adapter_title_name);
            // Header rows use change_details_adapter_title_name and to-do rows use
            // adapter_todo_item_title; each row adds one title, so a title's index is also its
            // row's position.
            titles.add(title != null ? title.getText().toString() : text(row, R.id.adapter_todo_item_title));
        }
        return titles;
    }

    /** Opens a day of the dialog that the given button shows. */
    private void pick(int button, String day) {
        act.findViewById(button).performClick();
        Dialog[] shown = new Dialog[1];
        // Of all the dialogs shown so far, the first add_date_Dialog still showing is used, since
        // earlier picks may have left closed ones in the list.
        await(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof add_date_Dialog && d.isShowing()).findFirst().orElse(null)) != null);
        // Day cells are found by their tag, which is the date string, such as 2026-12-10.
        shown[0].getWindow().getDecorView().findViewWithTag(day).performClick();
    }

    @Test
    public void theTermsToDosAndLogButtonsFollowTheMenu() {
        // The terms dialog is shown at launch; orElseThrow fails the test if no Terms_dialog was
        // shown.
        Dialog terms = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Terms_dialog).findFirst().orElseThrow();
        await(() -> ((TextView) terms.findViewById(R.id.dialog_terms_content)).getText().toString().contains("进场须佩戴安全帽"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_project_details_button_task).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_project_details_button_material).getVisibility());

        List<String> titles = todoTitles();
        assertEquals("施工日志", titles.get(0));
        assertTrue(titles.toString(), titles.containsAll(List.of("材料管控", "问题提报", "吊顶龙骨间距偏大", "变更(洽商)", "增加插座")));
        // The row after the 材料管控 header is its first record, whose click opens
        // material_control_details_Activity with code CL001.
        int material = titles.indexOf("材料管控") + 1;
        rows(act.findViewById(R.id.activity_project_details_recyclerView)).get(material).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(material_control_details_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CL001", opened.getStringExtra("code"));
    }

    @Test
    public void eachRecordToDoOpensTheScreenTheBacklogOpensForIt() {
        // Maps each to-do title to the simple class name its row should open; endsWith with a
        // leading dot avoids matching a longer class name that merely ends the same way.
        Map<String, String> screens = Map.of("吊顶龙骨间距偏大", "Look_question_Activity", "增加插座", "ChangeDetailsActivity",
                "吊顶隐蔽验收", "processAcceptanceDetailsActivity", "吊顶", "AcceptanceRectificationDetailsActivity", "DZ001", "CustOrderDetailsActivity");
        List<String> titles = todoTitles();
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            // Each click takes its own started intent, so every entry is checked against the
            // launch it caused.
            rows(act.findViewById(R.id.activity_project_details_recyclerView)).get(titles.indexOf(screen.getKey())).performClick();
            assertTrue(screen.getKey(), shadowOf(act).getNextStartedActivity().getComponent().getClassName().endsWith("." + screen.getValue()));
        }
    }

    @Test
    public void aModuleOpensAsTheWorkTableOpensIt() {
        GridView modules = grid(act.getWindow().getDecorView());
        await(() -> modules.getAdapter().getCount() > 0);
        int quality = 0;
        // The loop has no bound, so it relies on 质量验收 being among the adapter's items.
        while (!"质量验收".equals(modules.getAdapter().getItem(quality))) {
            quality++;
        }
        // Only the position picks the module; the null view and id 0 are placeholders the click
        // accepts.
        modules.performItemClick(null, quality, 0);
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(processAcceptanceListActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("100", opened[0].getStringExtra("project_id"));
    }

    @Test
    public void theModulePagesComeBackWhenTheScreenIsRecreated() {
        // A separate controller is built from the same intent so that recreate() can be called on
        // it while act stays untouched.
        ActivityController<module_project_Activity> controller = Robolectric.buildActivity(module_project_Activity.class, act.getIntent()).setup();
        await(() -> grid(controller.get().getWindow().getDecorView()) != null);
        controller.recreate();
        // After recreation the grid is looked up again on the new instance and must both exist and
        // have items.
        await(() -> grid(controller.get().getWindow().getDecorView()) != null
                && grid(controller.get().getWindow().getDecorView()).getAdapter().getCount() > 0);
        // Runs the second instance through pause, stop and destroy so it ends within the test.
        controller.pause().stop().destroy();
    }

    /** The last module page's grid. */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        // Children are searched from last to first, so the last page's grid wins; a view that is
        // not a ViewGroup starts the loop at -1, skips it and yields null.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void insideTheAutoRangeAndTheSiteTheUserIsClockedIn() {
        await(() -> {
            try {
                // Clock-in is shown by the config detail's clock_in_time starting with today's
                // date; the checked exception from api is rethrown as AssertionError inside the
                // lambda.
                return api("V3Tj.Clock.ConfigDetail", "global_id", "P100").contains("\"clock_in_time\":\"" + LocalDate.now());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aDayOfTheMaterialDiaryOpensThatDay() {
        pick(R.id.activity_project_details_button_material, "2026-12-11");
        // The chosen day is passed on as the date extra of materialDailyStateActivity.
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(materialDailyStateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2026-12-11", opened.getStringExtra("date"));
    }

    @Test
    public void aSavedDraftIsOfferedForAnOpenDayAndDroppedForAFilledOne() {
        // Concatenating null gives the text "null", so key is 1001null100, and drafts are stored
        // under that key followed by a date.
        String key = "1001" + null + "100";
        progressDAOImpl store = new progressDAOImpl(act);
        assertFalse(store.isExists(key + "2026-12-10"));
        // Writes the drafts straight into the progress table of progress.db, each with an id and
        // empty JSON, where store.isExists looks for them.
        SQLiteDatabase db = act.openOrCreateDatabase("progress.db", 0, null);
        // One draft for 2026-12-10, which the test treats as already filled, and one for
        // 2026-12-16, an open day.
        for (String day : new String[]{"2026-12-10", "2026-12-16"}) {
            ContentValues draft = new ContentValues();
            draft.put("id", key + day);
            draft.put("json", "{}");
            db.insert("progress", null, draft);
        }
        // Closed before the screen works with the same database.
        db.close();

        pick(R.id.activity_project_details_button_task, "2026-12-10");
        // Picking the filled day removes its draft instead of offering to restore it.
        await(() -> !store.isExists(key + "2026-12-10"));

        pick(R.id.activity_project_details_button_task, "2026-12-16");
        // Picking the open day brings up an alert offering to restore the draft, and the draft
        // stays stored while that question is open.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("检查到当前进度填报有上传失败后自动保存的文档，是否恢复?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(store.isExists(key + "2026-12-16"));
    }
}
