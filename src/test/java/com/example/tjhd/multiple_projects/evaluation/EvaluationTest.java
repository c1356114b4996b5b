/*
 * Robolectric tests that sign in, open screens with hand-built Intents for project P100 and
 * partner type "施工方", and deliver each result back with receiveResult. The first test follows a
 * partner row from the list to its details screen. The second goes from a partner's details button
 * to Add_project_evaluation_Activity, takes a photo through the bottom menu and CameraActivity,
 * rates, submits, and checks the details screen and the saved evaluation on the server.
 */
package com.example.tjhd.multiple_projects.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.cb.watermarkcamera.activity.CameraActivity;

/** The partners of a project by kind, one partner's scores, and adding an evaluation. */
public class EvaluationTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    /**
     * Launches the details screen for one partner, passing the auth level through. With "R" the
     * button row stays hidden; with "RW" for partner "E02" it appears.
     */
    private project_evaluation_list_details_Activity details(String partner, String auth) {
        return launch(project_evaluation_list_details_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), project_evaluation_list_details_Activity.class)
                        .putExtra("type", "施工方").putExtra("global_id", "P100").putExtra("partner_eid", partner).putExtra("auth", auth));
    }

    private static String shown(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void partnersListByKindAndOpenTheirScores() throws Exception {
        project_evaluation_list_Activity list = launch(project_evaluation_list_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), project_evaluation_list_Activity.class)
                        .putExtra("type", "施工方").putExtra("global_id", "P100").putExtra("auth", "RW"));
        RecyclerView recycler = list.findViewById(R.id.activity_project_evaluation_list_recycler);
        await(() -> recycler.getAdapter().getItemCount() == 2);
        List<View> rows = rows(recycler);
        assertEquals("建安装饰工程有限公司", text(rows.get(0), R.id.adapter_project_evaluation_list_name));
        // The list shows 4.5分 for the first partner, and its details screen later shows the same
        // 4.5 as its overall score.
        assertEquals("4.5分", text(rows.get(0), R.id.adapter_project_evaluation_list_score));
        rows.get(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("E01", opened.getStringExtra("partner_eid"));

        // The details screen is launched by hand with the partner_eid taken from the row's Intent
        // and read-only auth "R".
        project_evaluation_list_details_Activity scores = details(opened.getStringExtra("partner_eid"), "R");
        await(() -> shown(scores, R.id.activity_project_evaluation_list_details_sum_points).equals("综合评分4.5分"));
        assertEquals(View.GONE, scores.findViewById(R.id.activity_project_evaluation_list_details_button_linear).getVisibility());
    }

    @Test
    public void anEvaluationNeedsEveryScoreAndThenShowsWithItsPhoto() throws Exception {
        // Camera, storage and location permissions are granted before the camera screen is
        // launched from the add screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        project_evaluation_list_details_Activity scores = details("E02", "RW");
        View button = scores.findViewById(R.id.activity_project_evaluation_list_details_button_linear);
        await(() -> button.getVisibility() == View.VISIBLE);
        scores.findViewById(R.id.activity_project_evaluation_list_details_button).performClick();
        Add_project_evaluation_Activity add = follow(scores, Add_project_evaluation_Activity.class);

        add.findViewById(R.id.activity_project_evaluation_add_button).performClick();
        // Submitting with no score set is refused with a toast asking first for the progress
        // score.
        await(() -> "请为进度评分".equals(ShadowToast.getTextOfLatestToast()));

        GridView files = add.findViewById(R.id.activity_project_evaluation_add_noDragGridView);
        // Clicking the first grid cell opens BottomMenuFragment. executePendingTransactions makes
        // the fragment findable by tag straight away.
        files.performItemClick(null, 0, 0);
        add.getFragmentManager().executePendingTransactions();
        DialogFragment menu = (DialogFragment) add.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ((ViewGroup) menu.getView().findViewById(R.id.fragment_bottom_menu_items)).getChildAt(0).performClick();
        Intent[] shot = new Intent[1];
        await(() -> (shot[0] = shadowOf(add).getNextStartedActivity()) != null);
        CameraActivity camera = launch(CameraActivity.class, shot[0]);
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The camera's result Intent goes back to the add screen as RESULT_OK, so the photo joins
        // the evaluation.
        shadowOf(add).receiveResult(shot[0], Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        // All three rating bars are set to 4. After that, submitting finishes the add screen with
        // result code 1.
        for (int bar : new int[]{R.id.activity_project_evaluation_add_bar1, R.id.activity_project_evaluation_add_bar2, R.id.activity_project_evaluation_add_bar3}) {
            ((RatingBar) add.findViewById(bar)).setRating(4);
        }
        add.findViewById(R.id.activity_project_evaluation_add_button).performClick();
        await(add::isFinishing);
        assertEquals(1, shadowOf(add).getResultCode());

        // Result code 1 delivered to the details screen makes it hide the add button, show the
        // evaluation section and set result code 1 for its own caller.
        shadowOf(scores).receiveResult(new Intent(scores, Add_project_evaluation_Activity.class), 1, null);
        View shownEvaluation = scores.findViewById(R.id.activity_project_evaluation_list_details_linear_gridview_linear);
        await(() -> button.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, shownEvaluation.getVisibility());
        assertEquals(1, shadowOf(scores).getResultCode());
        String saved = api("V3En.Evaluate.Detail", "global_id", "P100", "partner_eid", "E02");
        // The saved evaluation's file list begins with an http url whose name ends in "_IMG_" plus
        // digits and ".jpg", so the camera photo was uploaded with it.
        assertTrue(saved, saved.matches(".*\"file\":\\[\\{\"url\":\"http://[^\"]+_IMG_\\d+\\.jpg\".*"));
    }
}
