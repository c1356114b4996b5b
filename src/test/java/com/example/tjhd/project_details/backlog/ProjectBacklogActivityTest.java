/*
 * Drives the project backlog screen for project P100 against the test backend and checks the to-do
 * total, the per-type tabs, the handled-items tab, sign-in expiry, live socket pushes and the
 * static backlog flags in MyApplication. Every test starts from open. It signs in, launches the
 * screen and waits until the list holds six items and the message line has loaded, so no assertion
 * races the first fetch. Socket tests wait for the backend to see user 1001 connected before
 * pushing, because a push sent earlier has no listener.
 */
package com.example.tjhd.project_details.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.application.MyApplication;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.socket.MessageSocket;
import com.example.utils.Utils_Sp;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectBacklogActivityTest extends AppTest {
    private ProjectBacklogActivity act;
    /**
     * Both are RecyclerViews: list holds the to-do rows, and tabs holds one row per item type with
     * its count.
     */
    private RecyclerView list, tabs;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        act = launch(ProjectBacklogActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectBacklogActivity.class)
                .putExtra("global_id", "P100").putExtra("origin_name", "朝阳门店"));
        list = act.findViewById(R.id.activity_project_backlog_recycler);
        tabs = act.findViewById(R.id.activity_project_backlog_tabs);
        // The wait checks both the item count and the message text because these come from two
        // loads that may finish in either order.
        await(() -> list.getAdapter().getItemCount() == 6 && shown(R.id.activity_project_backlog_message).equals("消息 1"));
    }

    private String shown(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Each type tab as its name and count. */
    private List<String> tabs() {
        List<String> shown = new ArrayList<>();
        for (View tab : rows(tabs)) {
            // Name and number are joined with no separator, so the all-items tab with six items
            // reads as its label followed by 6. A tab whose name and number are both empty yields
            // an empty string.
            shown.add(text(tab, R.id.adapter_backlog_tab_name) + text(tab, R.id.adapter_backlog_tab_number));
        }
        return shown;
    }

    @Test
    public void theProjectsItemsToDoCountByType() {
        assertEquals("待办 6", shown(R.id.activity_project_backlog_number));
        // Six types with one item each add up to the 6 on the first tab, and the list ends with
        // one tab whose name and number are both empty.
        assertEquals(List.of("全部6", "变更洽商1", "问题提报1", "施工日志1", "过程验收1", "请款管理1", "押金管理1", ""), tabs());
        // Row 1 is the first type tab after the total, so selecting it filters the list down to
        // that type's single item.
        rows(tabs).get(1).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("增加插座 待您审批", text(rows(list).get(0), R.id.adapter_backlog_list_title));
    }

    @Test
    public void handledItemsListApart() {
        TabLayout tabLayout = act.findViewById(R.id.activity_project_backlog_tabLayout);
        // Tab index 1 of the TabLayout switches to handled items, which are listed apart from
        // pending ones and show a status view.
        tabLayout.getTabAt(1).select();
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = rows(list).get(0);
        assertEquals("吊顶材料变更 已审批", text(row, R.id.adapter_backlog_list_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_backlog_list_status).getVisibility());
    }

    @Test
    public void anExpiredSignInGoesBackToSignIn() {
        // Overwriting the stored token makes the screen's first request meet an expired sign-in.
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "token", "expired");
        ProjectBacklogActivity again = launch(ProjectBacklogActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectBacklogActivity.class)
                .putExtra("global_id", "P100").putExtra("origin_name", "朝阳门店"));
        // A one-slot array lets the lambda keep the intent it found so the intent can be checked
        // after the wait.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void pushedItemsChangeTheCountsAtOnce() {
        MessageSocket socket = new MessageSocket();
        socket.connect(act);
        String project = "{\"global_project_id\":\"P100\"}";
        // A push sent before the socket is registered would be lost, so the test waits for the
        // connection first.
        await(() -> backend().connected("1001"));
        backend().push("1001", Map.of("event", "job.create", "type", "问题提报", "timestamp", 1797400000, "params", project));
        await(() -> shown(R.id.activity_project_backlog_newMessage_tv).equals("1条新待办"));
        // One created item raises both the total and its type's tab by one: 6 becomes 7, and 1
        // becomes 2.
        assertEquals(List.of("全部7", "变更洽商1", "问题提报2", "施工日志1", "过程验收1", "请款管理1", "押金管理1", ""), tabs());

        backend().push("1001", Map.of("event", "job.done", "type", "变更洽商", "timestamp", 1797400001, "params", project));
        await(() -> shown(R.id.activity_project_backlog_number).equals("待办 6"));
        // Once a type's only item is done, its tab drops out of the list instead of showing zero.
        assertEquals(List.of("全部6", "问题提报2", "施工日志1", "过程验收1", "请款管理1", "押金管理1", ""), tabs());
        // Closing the socket ends the connection so it does not carry into later tests.
        socket.close();
    }

    @Test
    public void aChangeSentForApprovalReachesItsApproverAndLeavesOnceApproved() throws Exception {
        MessageSocket socket = new MessageSocket();
        socket.connect(act);
        await(() -> backend().connected("1001"));
        // Signing in as a second user makes the next API call come from someone else, so the new
        // change reaches user 1001 only through the socket.
        signIn("13800000002", "654321");
        api("Task.Change.CreateOrUpdate", "global_id", "P100", "reason", "设计变更", "build_eid", "E01", "affect", "1", "release", "2",
                "parts", "[{\"content\":\"增加灯带\"}]", "users", "[{\"uid\":\"1001\",\"name\":\"张建国\",\"eid\":\"E01\"}]");
        await(() -> shown(R.id.activity_project_backlog_newMessage_tv).equals("1条新待办"));
        assertEquals("待办 7", shown(R.id.activity_project_backlog_number));

        // Switching back to the first user lets that user approve the change sent to them, which
        // removes the item and takes the total back to 6.
        signIn("13800000001", "123456");
        api("Flow.Change.Approve", "code", "BG005", "result", "1", "opinion", "同意", "change_other", "[{\"content\":\"增加灯带\"}]");
        await(() -> shown(R.id.activity_project_backlog_number).equals("待办 6"));
        socket.close();
    }

    @Test
    public void anItemOpensAsTheProjectsAndLeavingTheBacklogEndsThat() throws Exception {
        rows(list).get(0).performClick();
        // Opening an item sets the static flag to 2. The flag is shared application state, so the
        // test also checks that it is reset afterwards.
        assertEquals(2, MyApplication.isEnterpriseBacklog);
        MyApplication.backlogOperationSuccess = true;
        // Calling onResume directly shows that the screen consumes the success flag by clearing
        // it.
        act.onResume();
        assertFalse(MyApplication.backlogOperationSuccess);
        act.finish();
        // The flag returns to 0 only after the finished screen has been closed.
        closeScreens();
        assertEquals(0, MyApplication.isEnterpriseBacklog);
    }
}
