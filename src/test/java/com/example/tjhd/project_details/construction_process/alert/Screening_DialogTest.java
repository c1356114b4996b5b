/*
 * Exercises Screening_Dialog on top of a launched AboutActivity. open builds the dialog from a
 * type and a JSON array of preselected names, shows it, and registers a listener that appends the
 * four reported values, in argument order, to the shared reported list. options and tap read and
 * click the rows of either grid by their name text. Tests press button_2 to confirm, sometimes
 * after button_1 to reset. They then compare reported against the expected type1, type2, flag and
 * name JSON.
 */
package com.example.tjhd.project_details.construction_process.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.my_activity.activity.AboutActivity;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class Screening_DialogTest extends AppTest {
    /**
     * Host activity whose context the dialog is built on; a fresh one is launched before each
     * test.
     */
    private Activity host;
    /**
     * Each confirm adds four entries in the listener's argument order; a test that confirms more
     * than once clears the list in between.
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    public void openHost() {
        host = launch(AboutActivity.class);
    }

    private Screening_Dialog open(String type, String json) {
        Screening_Dialog dialog = new Screening_Dialog(host, type, json);
        dialog.show();
        // The listener is registered after show(), and idle() runs before returning, so options
        // and tap read the grids only after the show has been processed.
        dialog.setOnMyClickListener((type1, type2, taskJxz, textList) -> {
            reported.add(type1);
            reported.add(type2);
            reported.add(String.valueOf(taskJxz));
            reported.add(textList);
        });
        idle();
        return dialog;
    }

    private static List<String> options(Screening_Dialog dialog, int grid) {
        List<String> names = new ArrayList<>();
        for (View row : rows(dialog.findViewById(grid))) {
            names.add(text(row, R.id.screening_grid_item_name));
        }
        return names;
    }

    private static void tap(Screening_Dialog dialog, int grid, String name) {
        for (View row : rows((RecyclerView) dialog.findViewById(grid))) {
            if (text(row, R.id.screening_grid_item_name).equals(name)) {
                row.performClick();
                return;
            }
        }
        // Throwing here makes a renamed or missing option fail at the tap rather than at a later,
        // less clear assertion.
        throw new AssertionError("no option " + name);
    }

    @Test
    public void eachTypeOffersItsOwnSections() {
        Screening_Dialog change = open("洽商", "[]");
        // For 洽商 the second grid holds the 我发起的/我参与的 pair, while 押金管理 hides that grid altogether.
        assertEquals(List.of("待提交", "待审批", "待确认", "待调整", "变更生效", "变更拒绝", "已撤回"), options(change, R.id.dialog_screening_recycler_1));
        assertEquals(List.of("我发起的", "我参与的"), options(change, R.id.dialog_screening_recycler_2));

        Screening_Dialog deposit = open("押金管理", "[]");
        assertEquals(List.of("待审批", "审批通过", "审批拒绝"), options(deposit, R.id.dialog_screening_recycler_1));
        assertEquals(View.GONE, deposit.findViewById(R.id.dialog_screening_recycler_2).getVisibility());

        Screening_Dialog collect = open("收款管理", "[]");
        assertEquals(List.of("待提交", "待审批", "审批拒绝", "待收款", "已收款", "已撤回"), options(collect, R.id.dialog_screening_recycler_1));
    }

    @Test
    public void confirmReportsTheChosenCodesAndNamesAndCloses() {
        Screening_Dialog dialog = open("洽商", "[\"待审批\"]");
        tap(dialog, R.id.dialog_screening_recycler_1, "变更生效");
        tap(dialog, R.id.dialog_screening_recycler_2, "我发起的");
        dialog.findViewById(R.id.dialog_screening_button_2).performClick();
        // The preselected 待审批 and the tapped 变更生效 are joined by a comma as type1, 我发起的 is reported
        // as code 1 in type2, and the last entry lists all three chosen names as JSON in selection
        // order.
        assertEquals(List.of("待审批,变更生效", "1", "false", "[\"待审批\",\"变更生效\",\"我发起的\"]"), reported);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyChoicesFallBackToTheTypesDefaults() {
        open("材料订单", "[]").findViewById(R.id.dialog_screening_button_2).performClick();
        // With nothing chosen, 材料订单 reports its fixed code list as type1 with an empty type2,
        // while 成本确认 puts its defaults into type2; textList stays an empty array in both cases.
        assertEquals(List.of("0,2,6,4,10,25", "", "false", "[]"), reported);

        reported.clear();
        open("成本确认", "[]").findViewById(R.id.dialog_screening_button_2).performClick();
        assertEquals(List.of("0", "0,30", "false", "[]"), reported);
    }

    @Test
    public void theTaskTypeSortsSinglyAndResetRestoresItsDefaults() {
        Screening_Dialog dialog = open("施工任务", "[\"已完成\",\"创建时间降序\"]");
        tap(dialog, R.id.dialog_screening_recycler_2, "开始时间降序");
        dialog.findViewById(R.id.dialog_screening_button_2).performClick();
        // In 施工任务 the sort grid is single choice: tapping 开始时间降序 replaces the preselected 创建时间降序,
        // and the state 已完成 is reported as code 3.
        assertEquals(List.of("3", "开始时间降序", "false", "[\"已完成\",\"开始时间降序\"]"), reported);

        reported.clear();
        Screening_Dialog again = open("施工任务", "[\"已完成\"]");
        again.findViewById(R.id.dialog_screening_button_1).performClick();
        again.findViewById(R.id.dialog_screening_button_2).performClick();
        // The reset cleared 已完成 and restored the type's defaults: state code 0, sort 开始时间升序 and
        // the flag true, which textList names as 优先显示进行中.
        assertEquals(List.of("0", "开始时间升序", "true", "[\"开始时间升序\",\"优先显示进行中\"]"), reported);
        // Four entries after a reset and a confirm means the reset click itself reported nothing.
        assertTrue(reported.size() == 4);
    }
}
