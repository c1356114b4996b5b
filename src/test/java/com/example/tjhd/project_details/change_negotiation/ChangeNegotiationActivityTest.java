/*
 * Opens the change negotiation list with a permission entry for the menu key xjqs and checks
 * listing, opening and searching changes, sign-in expiry, the sealed-project refusal, and the
 * launch mode of a set of screens. The menu map is static in MyApplication, so the entry added
 * before each test is cleared after it to keep tests independent. Screens are launched through
 * open, which passes the project ids, title and duty list that the activity reads from its intent.
 */
package com.example.tjhd.project_details.change_negotiation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.application.MyApplication;
import com.example.auth.GetMenuAuth;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.fragment.project.ProjectSearchActivity;
import com.example.utils.Utils_Sp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChangeNegotiationActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
        // The RW entry is what the first test relies on when it expects the new-change button to
        // be visible.
        MyApplication.mGetMenu.put("xjqs", new GetMenuAuth("xjqs", "洽商", "RW"));
    }

    @After
    public void forgetMenu() {
        // mGetMenu outlives each test, so clearing it stops this entry from reaching tests that
        // expect no rights.
        MyApplication.mGetMenu.clear();
    }

    private ChangeNegotiationActivity open(String globalId) {
        // duty is passed as a JSON array string, not as a list extra.
        return launch(ChangeNegotiationActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeNegotiationActivity.class)
                .putExtra("global_id", globalId).putExtra("project_id", "100").putExtra("titleName", "变更洽商").putExtra("duty", "[\"项目经理\"]"));
    }

    @Test
    public void aProjectsChangesOpenAndAreSearched() {
        ChangeNegotiationActivity act = open("P100");
        RecyclerView list = act.findViewById(R.id.activity_change_negotiation_recycler);
        // P100 serves four changes.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_change_negotiation_button).getVisibility());
        // Row 2 is a change still waiting to be submitted, so it reopens in the editor with its
        // status passed along. Row 0 opens the read-only details screen instead.
        rows(list).get(2).performClick();
        // getNextStartedActivity consumes the intent it returns, so each click is checked right
        // after it happens.
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(NewChangeNegotiationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("待提交", opened.getStringExtra("status"));
        rows(list).get(0).performClick();
        assertEquals(ChangeDetailsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        act.findViewById(R.id.activity_change_negotiation_search).performClick();
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(ProjectSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen's result is fed back as RESULT_OK with a content extra. This runs the
        // keyword search, which leaves two of the four changes.
        shadowOf(act).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("content", "插座"));
        await(() -> list.getAdapter().getItemCount() == 2);
        // After the search, the search field shows the keyword as its own text.
        assertEquals("插座", ((TextView) act.findViewById(R.id.activity_change_negotiation_search)).getText().toString());
    }

    @Test
    public void anExpiredSignInGoesBackToSignIn() {
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "token", "expired");
        ChangeNegotiationActivity act = open("P100");
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void aSealedProjectTakesNoNewChanges() {
        // P101 is a sealed project. The tip text loads with the project, so the test waits for it
        // to become non-empty.
        ChangeNegotiationActivity act = open("P101");
        TextView tips = act.findViewById(R.id.activity_change_negotiation_Tips);
        await(() -> tips.getText().length() > 0);
        assertEquals("项目已封存，不能新建变更（洽商）", tips.getText().toString());
        // A sealed project hides the new-change button entirely rather than disabling it.
        assertEquals(View.GONE, act.findViewById(R.id.activity_change_negotiation_button).getVisibility());
    }

    @Test
    public void screensThatReloadOnANewIntentComeForwardInsteadOfOpeningTwice() throws Exception {
        // These class names are relative to the com.example.tjhd package and are joined to it
        // below.
        for (String screen : new String[]{"panorama.PanoramaActivity", "project_details.change_negotiation.ChangeNegotiationActivity",
                "project_details.project_fund_management.CollectMoneyDetailsActivity", "project_details.project_fund_management.collect_money.CollectMoneyActivity",
                "project_details.project_fund_management.invoice.InvoiceListActivity", "project_details.project_fund_management.request_payout.RequestPayoutDetailsActivity",
                "project_details.project_fund_management.security_deposit.SecurityDepositListActivity"}) {
            // The screen name is the assert message, so a failure names the manifest entry that
            // lacks singleTask.
            assertEquals(screen, ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), "com.example.tjhd." + screen), 0).launchMode);
        }
        // This screen lives under a different base package, so it is checked on its own.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.example.tjhd_hy.project.personnel_management.activity.Personnel_managementActivity"), 0).launchMode);
    }
}
