/*
 * Checks the message tab of MainActivity: the message list, the unread count in the tab title,
 * filtering by type, warnings, project and keyword, marking messages read, and messages pushed
 * while the screen is open. Each test starts signed in as the same seeded user with the tab open
 * and its five messages loaded. Filters set on the tab are dropped when the user leaves it and
 * comes back, which several tests check by switching to tab 0 and back. Screens opened for a
 * result are not run; returnFrom feeds their result straight to the fragment.
 */
package com.example.tjhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.fragment.message.MessageProListActivity;
import com.example.tjhd.fragment.message.MessageSeachActivity;
import com.example.tjhd.fragment.mine.security_deposit.RefundDetailsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The message tab of the home screen. */
public class MessageTabTest extends AppTest {
    /**
     * Set by open before each test and shared by the helpers.
     */
    private MainActivity main;
    private TabLayout tabs;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        main = launch(MainActivity.class);
        tabs = main.findViewById(R.id.activity_main_tab);
        // Tab 1 is the message tab; idle lets the fragment create its list before it is looked up.
        tabs.getTabAt(1).select();
        idle();
        list = main.findViewById(R.id.recy_messagelist);
        await(() -> list.getAdapter().getItemCount() == 5);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            titles.add(text(row, R.id.adapter_main_message_title));
        }
        return titles;
    }

    /**
     * A row counts as unread while its marker is visible; rows lays the list out again on every
     * call.
     */
    private boolean unread(int row) {
        return rows(list).get(row).findViewById(R.id.adapter_main_message_unread).getVisibility() == View.VISIBLE;
    }

    /** Hands the message tab what a screen it opened gives back. */
    private void returnFrom(Intent result) {
        // Finds the tab's fragment among those MainActivity holds; orElseThrow fails the test if
        // it was never created.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof mainFragmentMessage).findFirst().orElseThrow();
        // Calls onActivityResult directly with the request code the tab expects, skipping the real
        // result round trip.
        tab.onActivityResult(444411, Activity.RESULT_OK, result);
    }

    @Test
    public void tappingAMessageMarksItReadAndOpensWhatItPointsTo() throws Exception {
        // The tab title carries the unread count, here one, in parentheses.
        assertEquals("消息(1)", tabs.getTabAt(1).getText().toString());
        assertEquals("朝阳门店装修 变更BG001待您审批", titles().get(0));
        assertTrue(unread(0));

        rows(list).get(0).performClick();
        // The read mark goes through the server, so the marker clears only after the reply.
        await(() -> !unread(0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("BG001", opened.getStringExtra("code"));
        assertEquals("P100", opened.getStringExtra("global_id"));
        // The server now counts no unread messages either.
        assertTrue(api("User.Message.Items", "type", "全部").contains("\"unread\":0"));

        // The third message points to a refund, whose details screen loads four sections.
        rows(list).get(2).performClick();
        RefundDetailsActivity refund = follow(main, RefundDetailsActivity.class);
        RecyclerView sections = refund.findViewById(R.id.activity_collect_money_details_recycler);
        await(() -> sections.getAdapter().getItemCount() == 4);
    }

    @Test
    public void theFilterTakesATypeAndWarningsOnly() {
        main.findViewById(R.id.lin_message_screen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup types = dialog.findViewById(R.id.dialog_main_message_types);
        ((RadioButton) types.getChildAt(2)).setChecked(true);
        dialog.findViewById(R.id.dialog_main_message_confirm).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("欢迎使用项目管理"), titles());
        assertEquals("消息", tabs.getTabAt(1).getText().toString());

        main.findViewById(R.id.lin_message_screen).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) again.findViewById(R.id.dialog_main_message_types)).getChildAt(0)).setChecked(true);
        ((CheckBox) again.findViewById(R.id.dialog_main_message_warning)).setChecked(true);
        again.findViewById(R.id.dialog_main_message_confirm).performClick();
        await(() -> list.getAdapter().getItemCount() == 1 && titles().get(0).contains("逾期"));

        // Leaving the tab and coming back reloads all five and puts the filter label's colour back
        // to #666666.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        await(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Color.parseColor("#666666"), ((TextView) main.findViewById(R.id.tx_message_screen)).getCurrentTextColor());
    }

    @Test
    public void aProjectOrAKeywordNarrowsTheList() {
        main.findViewById(R.id.rela_message_allproject).performClick();
        MessageProListActivity picker = follow(main, MessageProListActivity.class);
        android.widget.ListView projects = picker.findViewById(R.id.activity_message_pro_list);
        await(() -> projects.getAdapter() != null && projects.getAdapter().getCount() == 5);
        // Picking the third project sets the picker's result intent, which is then handed to the
        // tab as if the picker had returned.
        projects.performItemClick(null, 2, 2);
        returnFrom(shadowOf(picker).getResultIntent());
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("海淀办公楼改造", ((android.widget.TextView) main.findViewById(R.id.tx_message_allproject)).getText().toString());

        main.findViewById(R.id.lin_message_seach).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageSeachActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is only started; its result is given by hand with a text keyword,
        // after which the list section shows.
        returnFrom(new Intent().putExtra("keyword", "欢迎").putExtra("type", "text"));
        await(() -> main.findViewById(R.id.lin_messagelists).getVisibility() == View.VISIBLE);

        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        await(() -> list.getAdapter().getItemCount() == 5);
        // Leaving the tab cleared both the project and the keyword.
        assertEquals("全部项目", ((TextView) main.findViewById(R.id.tx_message_allproject)).getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.tx_message_seach)).getText().toString());
    }

    @Test
    public void clearingMarksEveryMessageRead() throws Exception {
        main.findViewById(R.id.lin_message_clear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button confirms clearing; the toast follows the server's reply, and the
        // list reloads with every row read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> "全部消息标为已读".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> list.getAdapter().getItemCount() == 5);
        assertTrue(!unread(0));
        assertEquals("消息", tabs.getTabAt(1).getText().toString());
        assertTrue(api("User.Message.Items", "type", "全部").contains("\"unread\":0"));
    }

    @Test
    public void onlyMessagesNewerThanTheListCountAsNew() throws Exception {
        // Pushes reach only connected users, so the test waits for the app's connection before
        // sending two message.create events with different timestamps, of which only one may count
        // as new.
        await(() -> backend().connected("1001"));
        backend().push("1001", Map.of("event", "message.create", "code", "BG000", "timestamp", 1790000000000L));
        backend().push("1001", Map.of("event", "message.create", "code", "BG004", "timestamp", 1797500000000L));
        await(() -> main.findViewById(R.id.lin_newmessage).getVisibility() == View.VISIBLE);
        // Gives the other push time to land, so a wrong count of two would show.
        Thread.sleep(200);
        idle();
        assertEquals("1条新消息", ((android.widget.TextView) main.findViewById(R.id.tx_newmessage)).getText().toString());
    }

    @Test
    public void anUnknownProjectShowsTheServersMessage() {
        // A project id the backend does not know gets the server's error message as a toast.
        returnFrom(new Intent().putExtra("keyword", "").putExtra("type", "project").putExtra("global_project_id", 999).putExtra("project_name", "?"));
        await(() -> "项目不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUnreadCountShowsBeforeTheTabIsOpened() throws Exception {
        // A second MainActivity, left on tab 0, still fetches the unread count for the message
        // tab's title.
        MainActivity again = launch(MainActivity.class);
        TabLayout tabs = again.findViewById(R.id.activity_main_tab);
        await(() -> tabs.getTabAt(1).getText().toString().equals("消息(1)"));
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void aMessageMadeForTheUserIsPushedAndShowsAsNew() throws Exception {
        await(() -> backend().connected("1001"));
        signIn("13800000002", "654321");
        // Creating a change as another user, with uid 1001 among its users, makes the backend push
        // a message to the connected user.
        api("Task.Change.CreateOrUpdate", "global_id", "P100", "reason", "设计变更", "build_eid", "E01", "affect", "1", "release", "2",
                "parts", "[{\"content\":\"增加灯带\"}]", "users", "[{\"uid\":\"1001\",\"name\":\"张建国\",\"eid\":\"E01\"}]");
        await(() -> main.findViewById(R.id.lin_newmessage).getVisibility() == View.VISIBLE);
        assertEquals("1条新消息", ((android.widget.TextView) main.findViewById(R.id.tx_newmessage)).getText().toString());
    }
}
