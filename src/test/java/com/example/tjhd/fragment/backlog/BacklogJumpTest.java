/*
 * Two Robolectric tests of BacklogJump's routing. The setup signs in, opens ProjectBacklogActivity
 * for project P100 and waits for its six items. One test taps list rows; the other calls
 * ActivityJump directly with hand-built JSON items and checks the activity class each one starts.
 * It also checks a withdrawn item, which shows a toast and starts nothing. A jump also sets the
 * static MyApplication.isEnterpriseBacklog, which is reset after each test.
 */
package com.example.tjhd.fragment.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.tjhd.bid.TendersDetailsActivity;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.progress_fill.ProgressFillActivity;
import com.example.tjhd.project_details.backlog.ProjectBacklogActivity;
import com.example.tjhd.project_details.material_control.material_control_details_Activity;
import com.example.tjhd.project_details.material_tracking.BuyOrderDetailsActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.tjhd.project_details.project_reconnaissance.SurveyManagementActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Where a backlog item leads: by its kind (funName), then by where it points (redirect). */
public class BacklogJumpTest extends AppTest {
    private ProjectBacklogActivity host;
    private RecyclerView list;

    @Before
    public void openTheBacklog() throws Exception {
        signIn("13800000001", "123456");
        host = launch(ProjectBacklogActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectBacklogActivity.class)
                .putExtra("global_id", "P100").putExtra("origin_name", "朝阳门店"));
        list = host.findViewById(R.id.activity_project_backlog_recycler);
        // The backlog loads asynchronously. Six items is what the signed-in user has for P100.
        await(() -> list.getAdapter().getItemCount() == 6);
    }

    @After
    public void noBacklogItem() {
        // isEnterpriseBacklog is a static on the application class, and a jump sets it (the first
        // test sees 2). It is reset to 0 so its value does not carry into the next test.
        MyApplication.isEnterpriseBacklog = 0;
    }

    /**
     * Polls until the host has recorded a started activity, then returns that Intent. Each call
     * takes one start, so consecutive jumps are checked in order.
     */
    private Intent next() {
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(host).getNextStartedActivity()) != null);
        return opened[0];
    }

    /** Routes an item as the backlog would, through a launcher of its own. */
    private void jump(String funName, String item) throws Exception {
        // The launcher is registered on the host's own registry with an empty callback, because
        // only the started Intent is checked, never a result.
        ActivityResultLauncher<Intent> launcher = host.getActivityResultRegistry().register("test", new ActivityResultContracts.StartActivityForResult(), result -> {
        });
        new BacklogJump(host, launcher).ActivityJump(true, funName, new JSONObject(item), "false");
    }

    @Test
    public void itemsOfTheListOpenTheirScreens() {
        rows(list).get(0).performClick();
        Intent opened = next();
        assertEquals(ChangeDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("BG002", opened.getStringExtra("code"));
        // Opening a change order from the list sets the backlog flag to 2.
        assertEquals(2, MyApplication.isEnterpriseBacklog);

        rows(list).get(2).performClick();
        opened = next();
        assertEquals(ProgressFillActivity.class.getName(), opened.getComponent().getClassName());
        // The third row opens the progress fill screen, passing the item's report day as
        // "report_day".
        assertEquals("2026-12-16", opened.getStringExtra("report_day"));
    }

    @Test
    public void theRoutingTable() throws Exception {
        // Both project ids are added to every item, so each jump below carries the same project.
        String project = "\"global_project_id\":\"P100\",\"project_id\":\"100\"";
        jump("踏勘管理", "{\"redirect\":\"踏勘列表\"," + project + "}");
        assertEquals(SurveyManagementActivity.class.getName(), next().getComponent().getClassName());
        jump("材料管控", "{\"redirect\":\"材料追踪详情\",\"code\":\"CL001\"," + project + "}");
        assertEquals(material_control_details_Activity.class.getName(), next().getComponent().getClassName());
        // These two items share funName and redirect, so their mtype field alone decides between
        // the buy-order and custom-order detail screens.
        jump("材料管控", "{\"redirect\":\"e购跟踪\",\"ordersn\":\"BZ001\",\"mtype\":\"标准品\"," + project + "}");
        assertEquals(BuyOrderDetailsActivity.class.getName(), next().getComponent().getClassName());
        jump("材料管控", "{\"redirect\":\"e购跟踪\",\"ordersn\":\"DZ001\",\"mtype\":\"定制品\"," + project + "}");
        assertEquals(CustOrderDetailsActivity.class.getName(), next().getComponent().getClassName());
        jump("过程验收", "{\"redirect\":\"新过程验收详情\",\"main_id\":\"A1\"," + project + "}");
        assertEquals(processAcceptanceDetailsActivity.class.getName(), next().getComponent().getClassName());
        jump("投标管理", "{\"redirect\":\"招标详情\",\"bid_id\":\"B1\",\"status\":\"1\"," + project + "}");
        Intent tender = next();
        assertEquals(TendersDetailsActivity.class.getName(), tender.getComponent().getClassName());
        // The item JSON has no constructionId, yet the started Intent carries "E01".
        assertEquals("E01", tender.getStringExtra("constructionId"));

        // A redirect of "撤回" shows a toast and starts nothing. Both checks read without waiting,
        // so this case must finish synchronously inside ActivityJump.
        jump("变更洽商", "{\"redirect\":\"撤回\",\"code\":\"BG002\"," + project + "}");
        assertEquals("此单据已撤回", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
