/*
 * Checks ConfirmOpeningDetailsActivity after a signed-in start. Each test launches the screen
 * through open with a "type" and a "code" extra. shown then waits until the screen's recycler
 * holds five items and returns the row views, and the assertions read the content text of chosen
 * rows. The expired-token test instead overwrites the stored token before launching and expects
 * LoginActivity to be the next started activity.
 */
package com.example.tjhd.project_details.completion_acceptance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.utils.Utils_Sp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ConfirmOpeningDetailsActivityTest extends AppTest {

    /**
     * Runs before every test, so each launch carries a signed-in user; the expired-token test
     * overwrites the token afterward.
     */
    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    private ConfirmOpeningDetailsActivity open(String type, String code) {
        return launch(ConfirmOpeningDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConfirmOpeningDetailsActivity.class)
                .putExtra("type", type).putExtra("code", code));
    }

    private static List<View> shown(ConfirmOpeningDetailsActivity act) {
        RecyclerView list = act.findViewById(R.id.activity_confirm_opening_details_recycler);
        // The assertions index rows 1 and 2, so waiting for exactly five items keeps them from
        // reading a list that is still partly filled.
        await(() -> list.getAdapter().getItemCount() == 5);
        return rows(list);
    }

    @Test
    public void theOpeningConfirmationShowsWhoConfirmedWhichDay() {
        List<View> rows = shown(open("确认开业", "KY001"));
        assertEquals("王强-13900000003", text(rows.get(1), R.id.adapter_text_file_text_content));
        assertEquals("2026-12-08", text(rows.get(2), R.id.adapter_text_file_text_content));
    }

    @Test
    public void theAmountConfirmationShowsTheSettledAmount() {
        List<View> rows = shown(open("确认金额", "JS001"));
        assertEquals("215,000.00元", text(rows.get(2), R.id.adapter_text_file_text_content));
    }

    @Test
    public void anExpiredSignInGoesBackToSignIn() {
        // Set after the @Before sign-in, so the launched screen starts with the expired token; the
        // test expects this to lead to LoginActivity.
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "token", "expired");
        ConfirmOpeningDetailsActivity act = open("确认开业", "KY001");
        // The one-slot array lets the lambda store the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
