/*
 * Launches the payment list for one contract and checks each row's demand counter, status text
 * color and a row view's visibility. It then clicks a row and checks the intent that row starts.
 * The clicked row's payment id and its demand list travel as extras to the payment item screen.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class RequestPayoutListActivityTest extends AppTest {

    @Test
    public void aContractsPaymentsShowTheirStateAndConditions() throws Exception {
        signIn("13800000001", "123456");
        RequestPayoutListActivity act = launch(RequestPayoutListActivity.class, new Intent(RuntimeEnvironment.getApplication(), RequestPayoutListActivity.class)
                .putExtra("titleName", "请款管理").putExtra("contract_name", "朝阳门店装修施工合同").putExtra("contract_id", "C100")
                .putExtra("global_id", "P100").putExtra("auth", "RW"));
        RecyclerView list = act.findViewById(R.id.activity_request_payout_list_recycler);
        await(() -> list.getAdapter().getItemCount() == 3);
        List<View> rows = rows(list);
        // The counter's denominator, 3, is the same count the demand JSON extra carries when this
        // row is clicked below.
        assertEquals("请款要求(1/3)", text(rows.get(1), R.id.adapter_request_payout_list_item_demand));
        TextView paid = rows.get(0).findViewById(R.id.adapter_request_payout_list_item_status);
        TextView waiting = rows.get(1).findViewById(R.id.adapter_request_payout_list_item_status);
        TextView other = rows.get(2).findViewById(R.id.adapter_request_payout_list_item_status);
        // Each status state gets its own text color; the fixture orders the rows so the first is
        // paid, the second waiting and the third in some other state.
        assertEquals(Color.parseColor("#00C49D"), paid.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFA800"), waiting.getCurrentTextColor());
        assertEquals(Color.parseColor("#CCCCCC"), other.getCurrentTextColor());
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.adapter_request_payout_list_item_view).getVisibility());

        rows.get(1).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(RequestPayoutListItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CP2", opened.getStringExtra("id"));
        // The demand extra is a JSON array in string form, parsed here to count its three entries.
        assertEquals(3, new JSONArray(opened.getStringExtra("demand")).length());
    }
}
