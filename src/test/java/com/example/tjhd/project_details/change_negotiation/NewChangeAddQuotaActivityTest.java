/*
 * Fills in the quota-line form with a ratio of 10 and checks how it derives totals and brand
 * prices, what it refuses, and the CostsBean it returns. A labour line takes a labour unit price
 * and derives the brand prices from the ratio. A brand line hides the labour fields and takes only
 * its own unit price.
 */
package com.example.tjhd.project_details.change_negotiation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.project_details.change_negotiation.adapter.NewChangeBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewChangeAddQuotaActivityTest extends AppTest {

    private NewChangeAddQuotaActivity open(boolean isBrand) {
        // ratio is an int extra, and the brand price checks below depend on its value of 10.
        return launch(NewChangeAddQuotaActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewChangeAddQuotaActivity.class)
                .putExtra("ratio", 10).putExtra("isBrand", isBrand));
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static String shown(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void aLabourLineDerivesItsBrandPricesAndGoesBack() {
        NewChangeAddQuotaActivity act = open(false);
        type(act, R.id.activity_new_change_add_quota_name, "轻钢龙骨");
        type(act, R.id.activity_new_change_add_quota_unit, "米");
        type(act, R.id.activity_new_change_add_quota_quantity, "2.5");
        type(act, R.id.activity_new_change_add_quota_labour_price1, "100");
        // Quantity times labour price: 2.5 × 100 = 250.00.
        assertEquals("250.00", shown(act, R.id.activity_new_change_add_quota_labour_price2));
        // The brand unit price adds the ratio to the labour price: 100 × 1.10 = 110.00.
        assertEquals("110.00", shown(act, R.id.activity_new_change_add_quota_brand_price1));
        // Brand total is quantity times brand unit price: 2.5 × 110 = 275.00.
        assertEquals("275.00", shown(act, R.id.activity_new_change_add_quota_brand_price2));
        assertEquals("10%", shown(act, R.id.activity_new_change_add_quota_price));

        act.findViewById(R.id.activity_new_change_add_quota_button).performClick();
        // Confirming sets RESULT_OK and returns the line as a serializable extra under data.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        NewChangeBean.CostsBean line = (NewChangeBean.CostsBean) shadowOf(act).getResultIntent().getSerializableExtra("data");
        assertFalse(line.isBrand());
        // The quantity comes back formatted to two decimals even though 2.5 was typed.
        assertEquals("2.50", line.getQuantity());
        assertEquals("275.00", line.getBrandPrice2());
    }

    @Test
    public void aBrandLineHasOnlyItsOwnPriceAndEmptyFieldsAreRefused() {
        NewChangeAddQuotaActivity act = open(true);
        assertEquals(View.GONE, act.findViewById(R.id.activity_new_change_add_quota_labour_price1_linear).getVisibility());
        act.findViewById(R.id.activity_new_change_add_quota_button).performClick();
        // With every field empty, the first complaint is the missing name. Checks run in form
        // order and stop at the first gap.
        assertEquals("请输入清单名称", ShadowToast.getTextOfLatestToast());

        type(act, R.id.activity_new_change_add_quota_name, "灯具");
        type(act, R.id.activity_new_change_add_quota_unit, "套");
        type(act, R.id.activity_new_change_add_quota_quantity, "3");
        act.findViewById(R.id.activity_new_change_add_quota_button).performClick();
        assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the form open.
        assertFalse(act.isFinishing());

        type(act, R.id.activity_new_change_add_quota_brand_price, "12.345");
        // A third decimal is cut off while typing, so 12.345 becomes 12.34 rather than rounding up
        // to 12.35.
        assertEquals("12.34", ((EditText) act.findViewById(R.id.activity_new_change_add_quota_brand_price)).getText().toString());
        // The total uses the trimmed price: 3 × 12.34 = 37.02.
        assertEquals("37.02", shown(act, R.id.activity_new_change_add_quota_brand_price2));
        act.findViewById(R.id.activity_new_change_add_quota_button).performClick();
        NewChangeBean.CostsBean line = (NewChangeBean.CostsBean) shadowOf(act).getResultIntent().getSerializableExtra("data");
        assertTrue(line.isBrand());
        assertEquals("12.34", line.getBrandPrice1());
    }
}
