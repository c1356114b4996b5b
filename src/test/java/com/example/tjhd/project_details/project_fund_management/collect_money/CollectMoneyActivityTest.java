package com.example.tjhd.project_details.project_fund_management.collect_money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.tjhd.project_details.project_fund_management.CollectMoneyDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A project's collections (收款), opened from the work table. */
public class CollectMoneyActivityTest extends AppTest {
    private RecyclerView list;

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    private CollectMoneyActivity open(String stage, String auth) {
        CollectMoneyActivity act = launch(CollectMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectMoneyActivity.class)
                .putExtra("project_id", "100").putExtra("titleName", "收款催收").putExtra("auth", auth).putExtra("stage", stage));
        list = act.findViewById(R.id.activity_collect_money_recycler);
        await(() -> list.getAdapter().getItemCount() == 2);
        return act;
    }

    @Test
    public void collectionsListAndANewOneStartsOnceTheContractsAreIn() {
        CollectMoneyActivity act = open("P1", "RW");
        rows(list).get(0).performClick();
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(CollectMoneyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));

        await(() -> {
            act.findViewById(R.id.activity_collect_money_button).performClick();
            Intent opened = shadowOf(act).getNextStartedActivity();
            return opened != null && opened.getComponent().getClassName().equals(NewCollectMoneyActivity.class.getName());
        });
    }

    @Test
    public void theStateFilterAndTheSearchNarrowTheList() {
        CollectMoneyActivity act = open("P1", "RW");
        act.findViewById(R.id.activity_collect_money_filter).performClick();
        Screening_Dialog dialog = (Screening_Dialog) ShadowDialog.getLatestDialog();
        for (View option : rows((RecyclerView) dialog.findViewById(R.id.dialog_screening_recycler_1))) {
            if (text(option, R.id.screening_grid_item_name).equals("已收款")) {
                option.performClick();
            }
        }
        dialog.findViewById(R.id.dialog_screening_button_2).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);

        act.findViewById(R.id.activity_collect_money_search).performClick();
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(ProjectSearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(act).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("content", "SK002"));
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_collect_money_noData_linear).getVisibility());
    }

    @Test
    public void aStageWithoutCollectionsOnlyExplains() {
        CollectMoneyActivity act = open("B3", "RW");
        await(() -> {
            act.findViewById(R.id.activity_collect_money_button).performClick();
            return "当前项目阶段不支持新建收款".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(null, shadowOf(act).getNextStartedActivity());
        assertEquals(View.GONE, open("P1", "R").findViewById(R.id.activity_collect_money_button).getVisibility());
    }
}
