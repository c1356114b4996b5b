/*
 * Covers material_tracking_Activity's order tabs for project P100; open signs in, launches with an
 * empty order_state and waits until the 全部 page lists two orders. orders finds a tab's fragment,
 * WholeCustFragment for 0 and PayCustFragment otherwise, and takes the rows of its root
 * RecyclerView. label finds an action under a row by its text, and popup reads views from the
 * latest PopupWindow. Cancelling and accepting go through those popups and are checked both in the
 * list and through api. The countdown tests count adapter change notifications after updateNeed to
 * see how often the 全部 list loads.
 */
package com.example.tjhd.project_details.material_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.project_details.material_tracking.fragment.PayCustFragment;
import com.example.tjhd.project_details.material_tracking.fragment.WholeCustFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A project's custom orders by state, opened from the work table's 物流通知. */
public class CustMineActivityTest extends AppTest {
    /**
     * Used by every helper and replaced in open before each test.
     */
    private material_tracking_Activity act;

    @Before
    public void open() throws Exception {
        signIn("13800000001", "123456");
        act = launch(material_tracking_Activity.class, new Intent(RuntimeEnvironment.getApplication(), material_tracking_Activity.class)
                .putExtra("global_id", "P100").putExtra("order_state", ""));
        await(() -> orders(0).size() == 2);
    }

    /** The order rows of a tab's page: 0 全部, 2 待付款. */
    private List<View> orders(int tab) {
        // Any tab other than 0 maps to the 待付款 page, so only 0 and 2 are meaningful here.
        Class<?> page = tab == 0 ? WholeCustFragment.class : PayCustFragment.class;
        for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is skipped, so the result stays empty until the page
            // exists; callers wait on its size instead of assuming it.
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return rows((RecyclerView) fragment.getView());
            }
        }
        return new ArrayList<>();
    }

    /** The action labels under a row. */
    private static View label(View row, String name) {
        ViewGroup labels = row.findViewById(R.id.flo_whole_state);
        // Children are searched in order and the first whose tv_text matches is returned.
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (text(labels.getChildAt(i), R.id.tv_text).equals(name)) {
                return labels.getChildAt(i);
            }
        }
        throw new AssertionError("no label " + name);
    }

    private static View popup(int id) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    @Test
    public void eachTabListsTheOrdersInItsState() {
        assertEquals("待验收", text(orders(0).get(1), R.id.tx_whole_state));
        ((TabLayout) act.findViewById(R.id.tab_cust_order)).getTabAt(2).select();
        await(() -> orders(2).size() == 1);
        assertTrue(text(orders(2).get(0), R.id.tx_whole_state).startsWith("待付款"));
        label(orders(2).get(0), "去付款").performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderIsCancelledFromTheList() throws Exception {
        label(orders(0).get(0), "取消订单").performClick();
        // If the reasons list does not yet hold four items, || goes on to evaluate closeAndReopen,
        // which closes the popup and opens a fresh one; it returns false, so the wait continues.
        await(() -> ((RecyclerView) popup(R.id.recy_cancle_reson)).getAdapter().getItemCount() == 4
                || closeAndReopen());
        // Reason 0 is expected to be 不想要了, which the stored order is checked for below.
        rows((RecyclerView) popup(R.id.recy_cancle_reson)).get(0).performClick();
        popup(R.id.lin_shopcart_delete).performClick();
        await(() -> text(orders(0).get(0), R.id.tx_whole_state).equals("已取消"));
        assertTrue(api("MallTj.CustDetails", "ordersn", "DZ001").contains("\"cancel_reason\":\"不想要了\""));
    }

    /** The reasons come once; a popup opened before them is closed and opened again. */
    private boolean closeAndReopen() {
        popup(R.id.lin_shopping_close).performClick();
        label(orders(0).get(0), "取消订单").performClick();
        return false;
    }

    @Test
    public void aDeliveredOrderIsAcceptedFromTheList() throws Exception {
        label(orders(0).get(1), "确认验收").performClick();
        popup(R.id.lin_check).performClick();
        // Confirming before any choice only raises this toast; choosing typetwo then lets the same
        // button go through and store 有待提高.
        assertEquals("请选择配送时间及安装沟通是否满意", ShadowToast.getTextOfLatestToast());
        popup(R.id.lin_check_typetwo).performClick();
        popup(R.id.lin_check).performClick();
        await(() -> text(orders(0).get(1), R.id.tx_whole_state).equals("待结算"));
        assertTrue(api("MallTj.CustDetails", "ordersn", "DZ002").contains("\"feedback\":\"有待提高\""));
    }

    /** Counts the loads that the 全部 page's list takes from now on. */
    private int[] loadsOfWholePage() {
        // An array so that the anonymous observer can raise a count the test still reads
        // afterward.
        int[] loads = new int[1];
        ((RecyclerView) orders(0).get(0).getParent()).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        return loads;
    }

    @Test
    public void aReloadedListCountsDownOnceAndReloadsOnceWhenThePaymentTimeIsUp() throws Exception {
        int[] loads = loadsOfWholePage();
        // Each updateNeed is expected to cause exactly one load, bringing the count to 1 and then
        // to 2.
        act.updateNeed();
        await(() -> loads[0] == 1);
        act.updateNeed();
        await(() -> loads[0] == 2);
        rows((RecyclerView) orders(0).get(0).getParent());

        // Moves the main looper 86400 seconds, a full 24 hours, ahead, so that the payment
        // countdown runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(86400));
        await(() -> loads[0] >= 3);
        // The sleep and idle give any late extra reload time to arrive, so an exact count of 3
        // shows that the expiry reloaded the list once, although updateNeed ran twice.
        Thread.sleep(300);
        idle();
        assertEquals(3, loads[0]);
    }

    @Test
    public void anOrderToPayWithoutACountdownStillShowsItsActions() {
        // Blanking DZ001's cancel_time leaves an order that is still to be paid but has no
        // countdown time.
        backend().store().find("cust_orders", "ordersn", "DZ001").put("cancel_time", "");
        int[] loads = loadsOfWholePage();
        act.updateNeed();
        await(() -> loads[0] == 1);
        // label throws if 去付款 is missing, so finding it is the whole assertion.
        label(orders(0).get(0), "去付款");
    }
}
