/*
 * Robolectric tests of a project's work table. Setup signs in, grants location permissions, opens
 * the table for P100 and waits for five menu groups and a title. The helpers work as a chain: cell
 * finds an item by name in any group's grid, tap clicks it and waits for the screen it starts, and
 * screen reduces that intent to a simple class name. With these, the tests cover the groups and a
 * backlog count pushed over the message socket, each item's target screen and project extras, and
 * items that wait on a server answer. They also cover the jump rules for another project, the
 * automatic punch-in, and refusals for a stranger's project or a dead sign-in.
 */
package com.example.tjhd.project_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.dialog.set_shut_date_Dialog;
import com.example.tjhd.project_details.adapter.WorkTableData;
import com.example.tjhd.project_details.dialog.Terms_dialog;
import com.example.tjhd.project_details.jump.WorkTableJump;
import com.example.tjhd.socket.MessageSocket;
import com.example.utils.Utils_Sp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A project's work table, opened from the project tab. */
public class ProjectWorkTableActivityTest extends AppTest {
    private ProjectWorkTableActivity table;
    private RecyclerView groups;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        table = openTable("P100");
        groups = table.findViewById(R.id.activity_project_work_table_recyclerview);
        // Five groups and a non-empty title mark a finished first load.
        await(() -> groups.getAdapter().getItemCount() == 5 && !text(table, R.id.activity_project_work_table_title).isEmpty());
    }

    /** Opens the table; its first load runs when the pull-down animation that starts it ends. */
    private ProjectWorkTableActivity openTable(String globalId) {
        ProjectWorkTableActivity opened = launch(ProjectWorkTableActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProjectWorkTableActivity.class).putExtra("global_id", globalId));
        // Robolectric's paused main looper moves time only when told to, so two idle seconds let
        // the animation end and the load start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return opened;
    }

    /**
     * Activity-level text reader, beside the view-based one used on rows.
     */
    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Searches every group row's grid for an item whose name matches exactly. The AssertionError
     * thrown when none does is also how the banned-item check proves absence.
     */
    private View cell(String name) {
        for (View group : rows(groups)) {
            ViewGroup grid = group.findViewById(R.id.adapter_project_work_table_grid);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (text(grid.getChildAt(i), R.id.adapter_project_work_table_item_name).equals(name)) {
                    return grid.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Taps an item and gives the screen it opened, waiting for replies first. */
    private Intent tap(String name) {
        cell(name).performClick();
        Intent[] opened = new Intent[1];
        // Some items ask the server before starting a screen, so this wait covers that reply too.
        await(() -> (opened[0] = shadowOf(table).getNextStartedActivity()) != null);
        return opened[0];
    }

    private static String screen(Intent intent) {
        String name = intent.getComponent().getClassName();
        // Keeps the simple class name: for "a.b.WebActivity", lastIndexOf finds the last dot and
        // the rest is "WebActivity".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void theMenuGroupsShowWithTheTermsAndTheBacklogCount() {
        assertEquals("朝阳门店", text(table, R.id.activity_project_work_table_title));
        List<String> names = new ArrayList<>();
        for (View group : rows(groups)) {
            names.add(text(group, R.id.adapter_project_work_table_name));
        }
        assertEquals(List.of("项目管理", "施工管理", "物资管理", "资金管理", "项目资料"), names);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof Terms_dialog));
        TextView backlog = cell("项目积压").findViewById(R.id.adapter_project_work_table_item_number);
        String before = backlog.getText().toString();
        assertEquals("6", before);

        MessageSocket socket = new MessageSocket();
        socket.connect(table);
        // The event is pushed only after the backend reports user 1001 connected, so it cannot
        // arrive before the socket listens.
        await(() -> backend().connected("1001"));
        backend().push("1001", Map.of("event", "job.create", "timestamp", 1797400000, "params", "{\"global_project_id\":\"P100\"}"));
        // A job.create event for this project raises the backlog count by one, from 6 to 7.
        await(() -> text(cell("项目积压"), R.id.adapter_project_work_table_item_number)
                .equals(String.valueOf(Integer.parseInt(before) + 1)));
        // Closing the socket keeps it from running on into later tests.
        socket.close();
        try {
            cell("旧版入口");
            // IllegalStateException is not an AssertionError, so if the banned item is found this
            // escapes the catch and fails the test.
            throw new IllegalStateException("a banned item shows");
        } catch (AssertionError expected) {
            // banned items stay out
        }
    }

    @Test
    public void eachItemOpensItsScreenWithTheProject() {
        // LinkedHashMap keeps the order of puts, so items are tapped in the listed order.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("项目信息", "project_information_Activity");
        screens.put("人员信息", "Personnel_managementActivity");
        screens.put("施工计划", "new_Gantt_chartActivity");
        screens.put("全景图", "PanoramaActivity");
        screens.put("工程评价", "project_evaluation_list_Activity");
        screens.put("结算管理", "settlementManagementActivity");
        screens.put("施工日志", "module_project_Activity");
        screens.put("资料管理", "module_project_Activity");
        screens.put("变更洽商", "ChangeNegotiationActivity");
        screens.put("问题整改", "RectificationActivity");
        screens.put("质量验收", "processAcceptanceListActivity");
        screens.put("项目开工", "Prj_starts_Activity");
        screens.put("项目采购", "Commodity_list_Activity");
        screens.put("物流通知", "material_tracking_Activity");
        screens.put("材料管理", "material_control_Activity");
        screens.put("材料日记", "materialDailyRecordActivity");
        screens.put("收款催收", "CollectMoneyActivity");
        screens.put("发票管理", "InvoiceListActivity");
        screens.put("保证金", "SecurityDepositListActivity");
        screens.put("项目积压", "ProjectBacklogActivity");
        screens.forEach((name, screen) -> {
            Intent opened = tap(name);
            assertEquals(name, screen, screen(opened));
            // Some extra of the started screen must hold the global id or the project id;
            // String.valueOf lets non-string extras compare too.
            assertTrue(name, opened.getExtras().keySet().stream()
                    .anyMatch(key -> List.of("P100", "100").contains(String.valueOf(opened.getExtras().get(key)))));
        });
        // Two items open the same module screen, and the log item passes type 94.
        assertEquals("94", tap("施工日志").getStringExtra("type"));
        assertEquals("P1", tap("收款催收").getStringExtra("stage"));
    }

    @Test
    public void itemsThatAskTheServerFirstOpenWhatItAnswers() {
        assertEquals("SurveyManagementActivity", screen(tap("勘察报告")));
        Intent payouts = tap("请款支出");
        assertEquals("RequestPayoutListActivity", screen(payouts));
        // The payouts screen gets the contract id and name from the server's answer.
        assertEquals("C100", payouts.getStringExtra("contract_id"));
        assertEquals("朝阳门店装修施工合同", payouts.getStringExtra("contract_name"));
        Intent model = tap("模型");
        assertEquals("WebGL_Activity", screen(model));
        assertTrue(model.getStringExtra("url").contains("proId=100"));
        assertEquals("ProjectWorkManageActivity", screen(tap("实名管理")));
        Intent attendance = tap("考勤管理");
        assertEquals("AttendanceManagementActivity", screen(attendance));
        // The attendance screen is given the config reply itself as text in response, and that
        // text holds the project's QR value.
        assertTrue(attendance.getStringExtra("response").contains("QR-P100"));
        Intent receipt = tap("竣工验收");
        assertEquals("ReceiptSubmitActivity", screen(receipt));
        assertEquals("JG001", receipt.getStringExtra("code"));

        // This item opens a dialog instead of a screen, so the wait is for the newest dialog to be
        // the shut-date dialog and to be showing.
        cell("停竣工登记").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof set_shut_date_Dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog shut = ShadowDialog.getLatestDialog();
        // Day tiles carry their date as the tag; the tile for the registered day shows the note
        // saved with it.
        assertTrue(((TextView) shut.getWindow().getDecorView().findViewWithTag("2026-10-10")).getText().toString().contains("国庆后停电检修"));
    }

    @Test
    public void theJumpFollowsStageVersionDutyAndAuth() {
        // The jump is built directly for another project, with the table as context, so its rules
        // are tested without the grid.
        WorkTableJump older = new WorkTableJump("101", "海淀办公楼改造", "海淀办公", "P101", "北京市", "M2", "[\"施工员\"]", table, "1");
        older.ActivityJump(new WorkTableData.Item("项目开工", "90", "RW"));
        assertEquals("项目暂未开工", ShadowToast.getTextOfLatestToast());
        // A refused jump starts nothing and only shows the toast.
        assertNull(shadowOf(table).getNextStartedActivity());
        older.ActivityJump(new WorkTableData.Item("质量验收", "100", "RW"));
        // For this project, quality acceptance opens a different screen than the one P100 gets
        // from the grid.
        assertEquals("Quality_acceptance_Act", screen(shadowOf(table).getNextStartedActivity()));
        older.ActivityJump(new WorkTableData.Item("实名管理", "86", "R"));
        assertEquals("ProjectWorkManageActivity", screen(shadowOf(table).getNextStartedActivity()));

        Intent[] opened = new Intent[1];
        older.ActivityJump(new WorkTableData.Item("模型", "101", "R"));
        // Model and completion acceptance wait on a server reply, so these jumps use await, unlike
        // the ones above.
        await(() -> (opened[0] = shadowOf(table).getNextStartedActivity()) != null);
        assertEquals("no_Model_Activity", screen(opened[0]));
        older.ActivityJump(new WorkTableData.Item("竣工验收", "407", "RW"));
        await(() -> (opened[0] = shadowOf(table).getNextStartedActivity()) != null);
        assertEquals("CompletionAcceptanceActivity", screen(opened[0]));
        // The default of true makes a missing extra fail, so the screen must have been told false
        // explicitly.
        assertFalse(opened[0].getBooleanExtra("new_acceptance", true));
    }

    @Test
    public void theAutomaticPunchNeedsTheRangeFreeOfTheShiftTimes() throws Exception {
        // Widening the automatic range in the stored config to the whole day makes the next open
        // punch in without a tap.
        backend().store().find("clock_configs", "global_project_id", "P100").put("auto_range", List.of("00:00:00-23:59:59"));
        openTable("P100");
        await(() -> backend().store().find("clocks", "uid", "1001", "date", LocalDate.now().toString()) != null);
        Map<String, Object> clock = backend().store().find("clocks", "uid", "1001", "date", LocalDate.now().toString());

        openTable("P100");
        // The sleep gives work off the main thread real time before idle drains the main looper.
        Thread.sleep(300);
        idle();
        // A second open on the same day must add no clock-out; a missing key counts as empty.
        assertEquals("", String.valueOf(clock.getOrDefault("clock_out_time", "")));
    }

    @Test
    public void anUnknownProjectOrAnExpiredSignInIsRefused() {
        openTable("P999");
        await(() -> ShadowToast.showedToast("您不是该项目的成员"));

        // Replacing the stored token makes the next open's request be refused, and that sends the
        // user to the login screen.
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "token", "expired");
        ProjectWorkTableActivity again = openTable("P100");
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
