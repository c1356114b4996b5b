/*
 * Tests CustOrderDetailsActivity for DZ001, an order waiting for payment, and DZ002, a delivered
 * order. open launches it with ordersn and global_id and waits until the code text equals the
 * ordersn; shown reads any TextView by id. Payment, cancelling and acceptance start from the
 * screen's buttons, and the last two continue in views of the latest PopupWindow. The results are
 * checked on screen and in the order text that api returns.
 */
package com.example.tjhd.project_details.material_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A custom order: what its state shows and allows, paying, cancelling, accepting, its files. */
public class CustOrderDetailsActivityTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
        // Granted before any launch, so every screen in these tests starts with the storage
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    private CustOrderDetailsActivity open(String ordersn) {
        CustOrderDetailsActivity act = launch(CustOrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustOrderDetailsActivity.class)
                .putExtra("ordersn", ordersn).putExtra("global_id", "P100"));
        // Once the order's own code is showing, the other loaded fields can be read.
        await(() -> shown(act, R.id.tx_buy_code).equals(ordersn));
        return act;
    }

    private static String shown(CustOrderDetailsActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static View popup(int id) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    @Test
    public void anOrderToPayCountsDownAndAnUnpaidPaymentIsSaid() {
        CustOrderDetailsActivity act = open("DZ001");
        assertEquals("待付款", shown(act, R.id.tx_order_customized_process));
        assertEquals("¥2940", shown(act, R.id.tx_order_pay_price));
        // The pattern accepts 23 or 24 hours left, followed by two-digit minutes and seconds, so
        // the exact moment of the check does not matter.
        assertTrue(shown(act, R.id.tx_order_details_warning).matches("剩2[34]小时\\d\\d分\\d\\d秒 自动取消订单"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.lin_order_payment).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.lin_order_check).getVisibility());
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.recy_normal)).getAdapter().getItemCount());

        act.findViewById(R.id.lin_order_payment).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderIsCancelledWithAReason() throws Exception {
        CustOrderDetailsActivity act = open("DZ001");
        // Reads the private resonlist field by reflection and waits until it holds reasons before
        // opening the cancel popup; IllegalAccessException is caught inside the lambda and
        // rethrown as AssertionError.
        java.lang.reflect.Field reasons = CustOrderDetailsActivity.class.getDeclaredField("resonlist");
        reasons.setAccessible(true);
        await(() -> { try { return !((java.util.List<?>) reasons.get(act)).isEmpty(); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        act.findViewById(R.id.lin_order_cancel).performClick();
        popup(R.id.lin_shopcart_delete).performClick();
        // Confirming with no reason chosen only shows a toast.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // Row 1 is chosen, which the stored order then shows as 信息填写错误.
        rows((RecyclerView) popup(R.id.recy_cancle_reson)).get(1).performClick();
        popup(R.id.lin_shopcart_delete).performClick();
        await(() -> shown(act, R.id.tx_order_customized_process).equals("已取消"));
        assertTrue(api("MallTj.CustDetails", "ordersn", "DZ001").contains("\"cancel_reason\":\"信息填写错误\""));
    }

    @Test
    public void aDeliveredOrderIsAcceptedAndShowsItsDeliveryPhotos() throws Exception {
        CustOrderDetailsActivity act = open("DZ002");
        RecyclerView delivered = act.findViewById(R.id.recy_deliver);
        assertEquals(2, delivered.getAdapter().getItemCount());
        // Tapping a delivery photo row is expected to start OrderPhotoActivity.
        rows(delivered).get(0).performClick();
        Intent[] photos = new Intent[1];
        await(() -> (photos[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(OrderPhotoActivity.class.getName(), photos[0].getComponent().getClassName());

        act.findViewById(R.id.lin_order_check).performClick();
        // Choosing typeone, which is stored as 满意, before confirming the acceptance.
        popup(R.id.lin_check_typeone).performClick();
        popup(R.id.lin_check).performClick();
        await(() -> act.findViewById(R.id.lin_order_check).getVisibility() == View.GONE);
        // After acceptance the state list grows to 7 steps, and the deliver list must still carry
        // exactly one item decoration after the screen refreshes.
        await(() -> ((RecyclerView) act.findViewById(R.id.recy_order_state)).getAdapter().getItemCount() == 7);
        assertEquals(1, delivered.getItemDecorationCount());
        String order = api("MallTj.CustDetails", "ordersn", "DZ002");
        assertTrue(order, order.contains("\"state\":\"5\"") && order.contains("\"feedback\":\"满意\""));
    }
}
