/*
 * Robolectric tests of the daily progress report. Setup signs in and grants camera, storage and
 * location permissions. It opens the project screen and its construction calendar, taps a day, and
 * launches ProgressFillActivity with the intent that tap produced. The tests drive the task rows'
 * seek bars and add buttons, acceptance photo grids through the photo helper, problem rows with
 * their person and date pickers, and the submit button. Results are checked through toasts, the
 * backend API, the local draft database and the log details screen.
 */
package com.example.tjhd.progress_fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.construction_log_details.Construction_of_the_log_details_Activity;
import com.example.tjhd.project_details.construction_process.progress.SQLite.progressDAOImpl;
import com.example.tjhd.project_details.construction_process.progress.date_dialog.add_date_Dialog;
import com.example.tjhd.project_details.module.module_project_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.cb.watermarkcamera.activity.CameraActivity;

/** The day's progress report, opened from a day of the project screen's construction calendar. */
public class ProgressFillActivityTest extends AppTest {
    private ProgressFillActivity fill;
    private RecyclerView tasks;

    @Before
    public void openTheDay() throws Exception {
        signIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        module_project_Activity project = launch(module_project_Activity.class, new Intent(RuntimeEnvironment.getApplication(), module_project_Activity.class)
                .putExtra("project_id", "100").putExtra("project_name", "朝阳门店装修").putExtra("global_id", "P100").putExtra("type", "93"));
        project.findViewById(R.id.activity_project_details_button_task).performClick();
        Dialog[] calendar = new Dialog[1];
        // Scans the dialogs the project screen has shown for a calendar dialog that is still
        // showing; orElse(null) keeps the condition false until one is up.
        await(() -> (calendar[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof add_date_Dialog && d.isShowing()).findFirst().orElse(null)) != null);
        // Day tiles carry their date as the view tag, so the day is picked by tag.
        calendar[0].getWindow().getDecorView().findViewWithTag("2026-11-10").performClick();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(project).getNextStartedActivity()) != null);
        // Robolectric records a started intent instead of opening the screen, so the day screen is
        // launched here with the intent and extras the calendar tap produced.
        fill = launch(ProgressFillActivity.class, opened[0]);
        tasks = fill.findViewById(R.id.activity_progress_fill_recycler);
    }

    private SeekBar seekBar(View row) {
        return row.findViewById(R.id.adapter_progress_list_seekbar);
    }

    /** Takes a photo with the camera stand-in and hands it back to the screen. */
    private File photo() {
        Intent[] shot = new Intent[1];
        // Tapping a photo grid cell starts the camera, so the helper waits for that intent and
        // launches the camera screen with it.
        await(() -> (shot[0] = shadowOf(fill).getNextStartedActivity()) != null);
        CameraActivity camera = launch(CameraActivity.class, shot[0]);
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        Intent result = shadowOf(camera).getResultIntent();
        // receiveResult is given the original request intent, so Robolectric can match it to the
        // request code the screen used.
        shadowOf(fill).receiveResult(shot[0], Activity.RESULT_OK, result);
        // The camera returns the saved path in fileOutPath, which gives callers the photo on disk.
        return new File(result.getStringExtra("fileOutPath"));
    }

    @Test
    public void progressStaysBetweenTheDaysBeforeAndAfter() {
        List<View> rows = rows(tasks);
        assertEquals(2, rows.size());
        // The task name shows the share due by this day in parentheses, here 80%.
        assertEquals("吊顶(应完成80%)", text(rows.get(1), R.id.adapter_progress_list_name));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.adapter_progress_list_delete).getVisibility());
        for (int i = 0; i < 31; i++) {
            rows.get(1).findViewById(R.id.adapter_progress_list_add).performClick();
        }
        // After 31 presses the bar stops at 30, and the toast names the value filled on a later
        // day as the limit, so presses past that cap change nothing.
        assertEquals(30, seekBar(rows.get(1)).getProgress());
        assertEquals("不可以大于之后日期填报值", ShadowToast.getTextOfLatestToast());

        SeekBar bar = seekBar(rows.get(0));
        bar.setProgress(100);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it as a finger
        // lift would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // At 100 the row's acceptance checks appear, and dropping back to 60 hides them again.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.adapter_progress_list_recycler).getVisibility());
        bar.setProgress(60);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.adapter_progress_list_recycler).getVisibility());
    }

    @Test
    public void aFinishedTaskIsReportedWithItsAcceptancePhoto() throws Exception {
        View row = rows(tasks).get(0);
        SeekBar bar = seekBar(row);
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The first check in the list that reaching 100 made visible; tapping its first grid cell
        // asks for a photo.
        View check = rows(row.findViewById(R.id.adapter_progress_list_recycler)).get(0);
        ((GridView) check.findViewById(R.id.adapter_progress_list_acceptance_item_grid)).performItemClick(null, 0, 0);
        photo();

        fill.findViewById(R.id.activity_progress_fill_button).performClick();
        // A finishing screen marks a completed submit, whereas the failing case below ends in a
        // toast.
        await(fill::isFinishing);
        String log = api("V3En.Construction.GetReportDetail", "project_id", "100", "date", "2026-11-10");
        // matches needs the whole reply to fit, hence the leading and trailing .*. It requires the
        // finished task at plan and real 100, and its named check with a tag starting with http.
        assertTrue(log, log.matches(".*\"name\":\"水电改造\",\"plan_progress\":\"100\",\"real_progress\":\"100\".*\"check\":\\[\\{\"name\":\"水管打压\".*\"tag\":\"http\".*"));
    }

    @Test
    public void aFailedUploadIsKeptAsADraftAndATaskCanBeLeftOut() {
        rows(tasks).get(0).findViewById(R.id.adapter_progress_list_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Here the negative button is the one that removes the task: the list drops from two rows
        // to one.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle lets the removal reach the adapter before the count is read.
        idle();
        assertEquals(1, tasks.getAdapter().getItemCount());

        fill.findViewById(R.id.activity_progress_fill_add_problem).performClick();
        RecyclerView problems = fill.findViewById(R.id.activity_progress_fill_problems);
        ((EditText) rows(problems).get(0).findViewById(R.id.add_wttb_add_adapter_wtgs)).setText("墙面空鼓");
        rows(problems).get(0).findViewById(R.id.add_wttb_add_adapter_zrr_linear).performClick();
        RecyclerView people = ShadowDialog.getLatestDialog().findViewById(R.id.single_choice_dialog_recycler);
        // The people list fills from the server, so the pick waits until it has more than one row.
        await(() -> people.getAdapter().getItemCount() > 1);
        rows(people).get(1).performClick();
        rows(problems).get(0).findViewById(R.id.add_wttb_add_adapter_time_linear).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 selects the twelfth month, which is the month
        // the restored deadline shows below.
        picker.updateDate(2026, 11, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ((GridView) rows(tasks).get(0).findViewById(R.id.adapter_progress_list_noScrollgridview)).performItemClick(null, 0, 0);
        // Deleting the photo file just taken leaves the upload nothing to read, which is how this
        // test makes the submit fail.
        assertTrue(photo().delete());
        fill.findViewById(R.id.activity_progress_fill_button).performClick();
        await(() -> "上传失败，已自动保存".equals(ShadowToast.getTextOfLatestToast()));
        // The draft is read from the local database under the intent's user_item_id.
        String draft = new progressDAOImpl(fill).getProgress(fill.getIntent().getStringExtra("user_item_id")).getJson();
        // With the first task removed, the draft's task list starts with the remaining one.
        assertTrue(draft, draft.startsWith("{\"tasks\":[{\"id\":\"吊顶\""));

        // A copy of the first intent plus the draft extra reopens the day with the saved problem
        // row filled back in.
        ProgressFillActivity again = launch(ProgressFillActivity.class, new Intent(fill.getIntent()).putExtra("draft", draft));
        View problem = rows(again.findViewById(R.id.activity_progress_fill_problems)).get(0);
        assertEquals("墙面空鼓", text(problem, R.id.add_wttb_add_adapter_wtgs));
        assertTrue(text(problem, R.id.add_wttb_add_adapter_time_tv).startsWith("2026-12-20"));
        // The single child in the flow layout is the one person chosen before the failed submit.
        assertEquals(1, ((ViewGroup) problem.findViewById(R.id.add_wttb_add_adapter_zrr_flowLayout)).getChildCount());
    }

    @Test
    public void aProblemFoundOnTheDayIsReportedFiledAndShownInTheLog() throws Exception {
        // Both task rows must have loaded before the problem row is added.
        await(() -> tasks.getAdapter().getItemCount() == 2);
        fill.findViewById(R.id.activity_progress_fill_add_problem).performClick();
        RecyclerView problems = fill.findViewById(R.id.activity_progress_fill_problems);
        View submit = fill.findViewById(R.id.activity_progress_fill_button);
        submit.performClick();
        // Each submit stops at the first missing field, in the order summary, person, deadline,
        // and shows that field's own toast.
        assertEquals("请输入问题概述", ShadowToast.getTextOfLatestToast());
        ((EditText) rows(problems).get(0).findViewById(R.id.add_wttb_add_adapter_wtgs)).setText("墙面空鼓");
        submit.performClick();
        assertEquals("请选择责任人", ShadowToast.getTextOfLatestToast());
        rows(problems).get(0).findViewById(R.id.add_wttb_add_adapter_zrr_linear).performClick();
        Dialog people = ShadowDialog.getLatestDialog();
        // Here idle, not await, lets the people list load before its second row is picked.
        idle();
        rows(people.findViewById(R.id.single_choice_dialog_recycler)).get(1).performClick();
        submit.performClick();
        assertEquals("请选择处理期限", ShadowToast.getTextOfLatestToast());
        rows(problems).get(0).findViewById(R.id.add_wttb_add_adapter_time_linear).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        submit.performClick();
        await(fill::isFinishing);

        String filed = api("V3En.ProblemBills.Item", "code", "WT003");
        // The bill filed from the day report keeps the summary typed above and has main_id 0.
        assertTrue(filed, filed.contains("\"content\":\"墙面空鼓\"") && filed.contains("\"main_id\":\"0\""));
        Construction_of_the_log_details_Activity log = launch(Construction_of_the_log_details_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                Construction_of_the_log_details_Activity.class).putExtra("date", "2026-11-10").putExtra("mproject_id", "100"));
        // The log details screen shows the day's problems in its second list, which should hold
        // just this one.
        RecyclerView shown = log.findViewById(R.id.activity_construction_of_the_log_details_recycler_two);
        await(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
        assertEquals("墙面空鼓", text(rows(shown).get(0), R.id.add_wttb_xq_adapter_wtgs));
    }
}
