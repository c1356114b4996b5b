/*
 * Covers the approval screen and the new-change screen, which share one layout: a list of details,
 * each with its own list of cost lines, and a running total. A cost line's amount is quantity
 * times unit price raised by the line's percentage; amounts add up per detail into a 合价 and over
 * all details into the total excluding tax. Tests type into cost-line fields, check that the
 * figures follow, then submit and read the stored change back through api. In these tests the next
 * change created gets the code BG005.
 */
package com.example.tjhd.change_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The change-order screens: approving a change, writing a change order or a negotiation. */
public class ChangeOrderTest extends AppTest {

    /**
     * Every screen gets the seeded project's ids; extras come as name, value pairs, so an odd
     * count throws at extras[i + 1].
     */
    private <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("global_id", "P100").putExtra("project_id", "100");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(type, intent);
    }

    private static String shown(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers, which is what makes the screen recompute the
     * amounts.
     */
    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    private static List<View> details(Activity act) {
        return rows(act.findViewById(R.id.activity_new_change_recycler));
    }

    /**
     * Cost lines live in a RecyclerView nested inside each detail row, laid out anew on each call.
     */
    private static View cost(View detail, int index) {
        return rows(detail.findViewById(R.id.recy_change_effect)).get(index);
    }

    @Test
    public void theApproverCorrectsACostLineAndPassesTheChange() throws Exception {
        signIn("13800000001", "123456");
        EngApprovalActivity act = open(EngApprovalActivity.class, "code", "BG002");
        // Waits for the loaded change, whose total is 1650 excluding tax.
        await(() -> shown(act, R.id.activity_new_change_total).equals("费用合计（除税）：￥1650.00"));
        View line = cost(details(act).get(0), 0);
        assertEquals("10%", text(line, R.id.tx_effect_ascent));
        type(line, R.id.edi_effect_quantities, "12");
        // With quantity 12 at 10% above the unit price the line comes to 1980, that is 12 × 150 ×
        // 1.1; the line's own amount updates at once.
        assertEquals("金额: ￥1980.00", text(line, R.id.tx_effect_money));
        // The detail's 合价 and the screen total update through posted work, so the looper runs
        // before they are checked.
        idle();
        assertEquals("费用合计（除税）：￥1980.00", shown(act, R.id.activity_new_change_total));
        assertEquals("合价： ￥1980.00", text(details(act).get(0), R.id.tx_change_num_price));
        type(line, R.id.edi_effect_unit_price, "200");
        idle();
        // Unit price 200 gives 12 × 200 × 1.1 = 2640, and the detail holds only this line.
        assertEquals("合价： ￥2640.00", text(details(act).get(0), R.id.tx_change_num_price));

        ((EditText) act.findViewById(R.id.activity_new_change_edit)).setText("同意");
        act.findViewById(R.id.activity_new_change_submit).performClick();
        await(act::isFinishing);
        // The approver's edits are stored with the approval: the status, the corrected total
        // 2640.00 and the opinion text.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        String change = api("Task.Change.Item", "code", "BG002");
        assertTrue(change, change.contains("\"status\":\"变更生效\"") && change.contains("\"total\":\"2640.00\"") && change.contains("\"opinion\":\"同意\""));

        signIn("13800000002", "654321");
        api("Task.Change.CreateOrUpdate", "global_id", "P100", "reason", "设计变更", "build_eid", "E01", "affect", "1", "release", "2", "users", "[{\"uid\":\"1001\",\"name\":\"张建国\",\"eid\":\"E01\"}]",
                "parts", "[{\"content\":\"灯带\",\"cost\":[{\"name\":\"灯带\",\"quantity\":\"2\",\"price\":\"100\"},{\"name\":\"线槽\",\"quantity\":\"1\",\"price\":\"50\"}]},{\"content\":\"插座\",\"cost\":[{\"quantity\":\"1\",\"price\":\"100\"}]}]");
        signIn("13800000001", "123456");
        EngApprovalActivity next = open(EngApprovalActivity.class, "code", "BG005");
        // (200 + 50 + 100) × 1.1 = 385.
        await(() -> shown(next, R.id.activity_new_change_total).equals("费用合计（除税）：￥385.00"));
        // Deleting the first cost line leaves 线槽 at the head: 50 × 1.1 = 55 for the detail, and 55
        // + 110 = 165 in all.
        cost(details(next).get(0), 0).findViewById(R.id.but_effect_delete).performClick();
        idle();
        assertEquals("线槽", text(cost(details(next).get(0), 0), R.id.edi_effect_name));
        assertEquals("合价： ￥55.00", text(details(next).get(0), R.id.tx_change_num_price));
        assertEquals("费用合计（除税）：￥165.00", shown(next, R.id.activity_new_change_total));
        // Deleting the second detail takes its 110 off right away, leaving 55 without an idle.
        details(next).get(1).findViewById(R.id.but_change_num_delete).performClick();
        assertEquals("费用合计（除税）：￥55.00", shown(next, R.id.activity_new_change_total));
    }

    @Test
    public void onlyTheCurrentApproverMayApprove() throws Exception {
        // The creator, not the current approver, opens the approval screen; the refusal comes from
        // the server's reply.
        signIn("13800000002", "654321");
        EngApprovalActivity act = open(EngApprovalActivity.class, "code", "BG002");
        await(() -> details(act).size() == 1);
        act.findViewById(R.id.activity_new_change_reject).performClick();
        await(() -> "您不是当前审批人".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChangeOrderTotalsItsCostLinesAtTheRaisedPrice() throws Exception {
        signIn("13800000001", "123456");
        NewChangeActivity act = open(NewChangeActivity.class);
        // The new-change screen starts with one empty detail and cost line whose percentage
        // arrives from the backend, so the test waits for it.
        await(() -> text(cost(details(act).get(0), 0), R.id.tx_effect_ascent).equals("10%"));
        View detail = details(act).get(0);
        type(detail, R.id.edi_change_detail_qsnr, "更换灯具");
        View line = cost(detail, 0);
        type(line, R.id.edi_effect_name, "筒灯");
        type(line, R.id.edi_effect_unit, "个");
        type(line, R.id.edi_effect_quantities, "20");
        type(line, R.id.edi_effect_unit_price, "50");
        // 20 × 50 × 1.1 = 1100.
        assertEquals("费用合计（除税）：￥1100.00", shown(act, R.id.activity_new_change_total));

        act.findViewById(R.id.activity_new_change_submit).performClick();
        // The first submit, with the reason field still empty, is refused with a toast; filling
        // that field lets the second submit through.
        await(() -> "请选择变更类型".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) act.findViewById(R.id.activity_new_change_edit)).setText("灯具升级");
        act.findViewById(R.id.activity_new_change_submit).performClick();
        await(act::isFinishing);
        String change = api("Task.Change.Item", "code", "BG005");
        assertTrue(change, change.contains("\"reason\":\"灯具升级\"") && change.contains("\"total\":\"1100.00\""));
    }

    @Test
    public void aNegotiationIsWrittenAndAdjusted() throws Exception {
        signIn("13800000001", "123456");
        // The "洽商" type switches the detail rows to the negotiation layout, with content and
        // quantity fields and no cost lines.
        NewChangeActivity write = open(NewChangeActivity.class, "type", "洽商");
        type(details(write).get(0), R.id.adapter_add_change_detail_qsnr, "墙面找平");
        type(details(write).get(0), R.id.adapter_add_change_detail_gcl, "80㎡");
        ((EditText) write.findViewById(R.id.activity_new_change_edit)).setText("墙面不平");
        write.findViewById(R.id.activity_new_change_submit).performClick();
        await(write::isFinishing);
        assertTrue(api("Task.Change.Item", "code", "BG005").contains("\"change_other\":[{\"after\":{\"content\":\"墙面找平\",\"quantity\":\"80㎡\""));

        // "调整洽商" with a code loads that negotiation for editing; submitting replaces its
        // change_other entry.
        NewChangeActivity adjust = open(NewChangeActivity.class, "type", "调整洽商", "code", "BG001");
        View detail = details(adjust).get(0);
        // 501 characters go over the limit: the field keeps 500 and a toast is shown.
        type(detail, R.id.adapter_add_change_detail_qsnr, "长".repeat(501));
        assertEquals("输入字数已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(500, ((EditText) detail.findViewById(R.id.adapter_add_change_detail_qsnr)).getText().length());
        type(detail, R.id.adapter_add_change_detail_qsnr, "改为600x600铝扣板");
        type(detail, R.id.adapter_add_change_detail_gcl, "320㎡");
        adjust.findViewById(R.id.activity_new_change_submit).performClick();
        await(adjust::isFinishing);
        String change = api("Task.Change.Item", "code", "BG001");
        assertTrue(change, change.contains("\"change_other\":[{\"after\":{\"content\":\"改为600x600铝扣板\",\"quantity\":\"320㎡\""));
    }
}
