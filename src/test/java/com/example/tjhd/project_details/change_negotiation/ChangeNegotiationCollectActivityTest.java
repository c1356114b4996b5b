/*
 * Checks the change summary screen for P100: the labour and brand totals with and without tax, the
 * schedule effect, the per-change rows, the filter dialog and the expired sign-in path. The
 * isBrand extra decides whose view is shown, so open takes it as a flag. A brand user sees no
 * labour section.
 */
package com.example.tjhd.project_details.change_negotiation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.alert.Screening_Dialog;
import com.example.utils.Utils_Sp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ChangeNegotiationCollectActivityTest extends AppTest {

    private ChangeNegotiationCollectActivity open(boolean isBrand) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNegotiationCollectActivity.class)
                .putExtra("global_id", "P100").putExtra("isBrand", isBrand);
        return launch(ChangeNegotiationCollectActivity.class, intent);
    }

    private static String shown(ChangeNegotiationCollectActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void theSummaryTotalsTheChangesWithTheirTaxes() throws Exception {
        signIn("13800000001", "123456");
        ChangeNegotiationCollectActivity act = open(false);
        RecyclerView list = act.findViewById(R.id.activity_change_negotiation_collect_recycler);
        // P100 returns three changes, and every total checked below comes from them.
        await(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("劳务合计（除税） ：9500.00元", shown(act, R.id.activity_change_negotiation_collect_labour_price1));
        assertEquals("劳务税率 ：3%", shown(act, R.id.activity_change_negotiation_collect_labour_price2));
        // The taxed labour total is the untaxed total times the rate: 9500.00 × 1.03 = 9785.00.
        assertEquals("劳务合计（含税） ：9785.00元", shown(act, R.id.activity_change_negotiation_collect_labour_price3));
        // Brand totals follow the same rule. The brand untaxed total checked in the next test is
        // 18650.00, and 18650.00 × 1.09 gives 20328.50.
        assertEquals("品牌方合计（含税） ：20328.50元", shown(act, R.id.activity_change_negotiation_collect_brand_price3));
        // The summary's one-day delay differs from the first row's three-day delay, so the summary
        // is not simply the first change's value.
        assertEquals("延期1天", shown(act, R.id.activity_change_negotiation_collect_impact));

        List<View> rows = rows(list);
        assertEquals("吊顶材料变更", text(rows.get(0), R.id.adapter_change_negotiation_item_deil_name));
        assertEquals("延期3天", text(rows.get(0), R.id.adapter_change_negotiation_item_deil_impact));
        assertEquals("劳务金额（除税）：8000.00元", text(rows.get(0), R.id.adapter_change_negotiation_item_deil_labour));
        // The third change has no labour amount, and its labour line is hidden rather than showing
        // zero.
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.adapter_change_negotiation_item_deil_labour).getVisibility());
    }

    @Test
    public void theFilterNarrowsTheChangesAndABrandSeesNoLabour() throws Exception {
        signIn("13800000001", "123456");
        ChangeNegotiationCollectActivity act = open(true);
        RecyclerView list = act.findViewById(R.id.activity_change_negotiation_collect_recycler);
        await(() -> list.getAdapter().getItemCount() == 3);
        // For a brand user the whole labour block is gone.
        assertEquals(View.GONE, act.findViewById(R.id.activity_change_negotiation_collect_labour).getVisibility());
        assertEquals("合计（除税） ：18650.00元", shown(act, R.id.activity_change_negotiation_collect_brand_price1));

        act.findViewById(R.id.activity_change_negotiation_collect_filter).performClick();
        // The filter opens a Screening_Dialog, taken as the latest dialog shown. Its second grid
        // lists who raised a change.
        Screening_Dialog dialog = (Screening_Dialog) ShadowDialog.getLatestDialog();
        for (View row : rows(dialog.findViewById(R.id.dialog_screening_recycler_2))) {
            // Rows are matched by label, so the test does not depend on where the option sits in
            // the grid.
            if (text(row, R.id.screening_grid_item_name).equals("我发起的")) {
                row.performClick();
            }
        }
        // The dialog's second button applies the choice; picking an option alone does not refilter
        // the list.
        dialog.findViewById(R.id.dialog_screening_button_2).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        // Only the user's own changes remain, two of the three.
        assertEquals("墙面加固", text(rows(list).get(1), R.id.adapter_change_negotiation_item_deil_name));
    }

    @Test
    public void anExpiredSignInGoesBackToSignIn() {
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "token", "expired");
        ChangeNegotiationCollectActivity act = open(false);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
