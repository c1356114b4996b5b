/*
 * Follows a contract payment from its details screen through the payout request screen, checking
 * screen state against the test backend's API answers. One helper opens the details for a payment
 * id and waits for its list to load. Another helper reads the tips line, whose opening words tell
 * whether a planned or an actual arrival date is shown. The payments cover a waiting one that can
 * be requested, a paid one with deductions, one not yet due, and one used to reload an open
 * details screen through a new intent.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.example.AppTest;
import com.example.tjhd.R;
import com.example.tjhd.change_order.sliding.DragLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A contract payment's details and its payout request, opened from the payment list. */
public class RequestPayoutTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    /**
     * Every payment opens with the same contract and RW auth, so tests differ only in the payment
     * id. The wait on a non-empty list makes sure the details loaded before any check reads them.
     */
    private RequestPayoutListItemActivity payment(String id) {
        RequestPayoutListItemActivity act = launch(RequestPayoutListItemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RequestPayoutListItemActivity.class).putExtra("id", id).putExtra("contract_id", "C100").putExtra("auth", "RW"));
        RecyclerView list = act.findViewById(R.id.activity_request_payout_details_recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        return act;
    }

    private static String tips(android.app.Activity act) {
        return ((TextView) act.findViewById(R.id.activity_request_payout_details_tips_tv)).getText().toString();
    }

    @Test
    public void aWaitingPaymentIsRequestedAndThenAwaitsItsPayment() throws Exception {
        RequestPayoutListItemActivity details = payment("CP2");
        // The request button shows for the waiting payment CP2, while the paid payment CP1 hides
        // it in the next test.
        assertEquals(View.VISIBLE, details.findViewById(R.id.activity_request_payout_details_button).getVisibility());
        details.findViewById(R.id.activity_request_payout_details_button).performClick();

        RequestPayoutActivity request = follow(details, RequestPayoutActivity.class);
        RecyclerView form = request.findViewById(R.id.activity_request_payout_recycler);
        await(() -> form.getAdapter().getItemCount() == 4);
        request.findViewById(R.id.activity_request_payout_button).performClick();
        // The request screen finishes after a successful submit, so the test waits for that before
        // following the screen it opened.
        await(request::isFinishing);

        RequestPayoutDetailsActivity requested = follow(request, RequestPayoutDetailsActivity.class);
        await(() -> tips(requested).startsWith("计划到账日期"));
        assertEquals(View.GONE, requested.findViewById(R.id.activity_request_payout_details_button).getVisibility());
        // The backend record is checked as well as the screen, so a status shown only locally
        // would not pass.
        assertTrue(api("V3En.ContractPayment.Detail", "id", "CP2").contains("\"status_name\":\"待付款\""));
    }

    @Test
    public void aPaidPaymentShowsItsPaymentsWhenPulledOn() {
        RequestPayoutListItemActivity details = payment("CP1");
        await(() -> tips(details).startsWith("实际到账日期"));
        assertEquals(View.GONE, details.findViewById(R.id.activity_request_payout_details_button).getVisibility());
        RecyclerView list = details.findViewById(R.id.activity_request_payout_details_recycler);
        int before = list.getAdapter().getItemCount();
        DragLayout drag = details.findViewById(R.id.activity_request_payout_details_dragLayout);
        // The down event goes through onInterceptTouchEvent and the up event through onTouchEvent,
        // the path a parent layout sees for a gesture it takes over. The pointer moves 700 pixels
        // up, from y 800 to y 100, and the list must gain exactly one row.
        drag.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 800, 0));
        drag.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0));
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aPaymentsDeductionsAreItsRecordsAndItsLinkListsThem() throws Exception {
        RequestPayoutListItemActivity details = payment("CP1");
        // rows is called first, before line searches the screen for the row labelled with the
        // deduction title.
        rows(details.findViewById(R.id.activity_request_payout_details_recycler));
        View deducted = line(details, "违规扣款：");
        assertEquals("700元", text(deducted, R.id.adapter_text_file_text_content));
        deducted.findViewById(R.id.adapter_text_file_text_link).performClick();
        RecyclerView deductions = follow(details, DeductionDetailsItemActivity.class).findViewById(R.id.activity_deduction_details_item_recycler);
        await(() -> deductions.getAdapter().getItemCount() == 2);

        // Passing a payment id as a detail id is refused with a not-found message, so deduction
        // lookups depend on a real detail id.
        assertTrue(api("V3En.ContractPayment.GetDeductDetail", "detail_id", "CP1").contains("请款明细不存在"));
        // The 700 deducted on paid payment CP1 appears as the accumulated deducted amount of
        // payment CP2.
        assertTrue(api("V3En.ContractPayment.Detail", "id", "CP2").contains("\"accumulated_deducted_amount\":\"700\""));
    }

    @Test
    public void aPaymentNotYetDueCannotBeRequested() {
        // Launched directly with only an id, skipping the list and details screens that normally
        // lead here.
        RequestPayoutActivity request = launch(RequestPayoutActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RequestPayoutActivity.class).putExtra("id", "CP3"));
        await(() -> request.findViewById(R.id.activity_request_payout_nodata).getVisibility() == View.VISIBLE);
        assertEquals("当前款项不能请款", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openDetailsReloadTheRequestThatANewIntentNames() {
        RequestPayoutDetailsActivity details = launch(RequestPayoutDetailsActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), RequestPayoutDetailsActivity.class).putExtra("id", "CP1"));
        await(() -> tips(details).startsWith("实际到账日期"));
        String first = tips(details);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(details, new Intent(
                RuntimeEnvironment.getApplication(), RequestPayoutDetailsActivity.class).putExtra("id", "CP4"));
        // The new intent must make the open screen load CP4. The tips line moving away from its
        // first text shows the reload happened, and CP4's text contains 25.
        await(() -> !tips(details).equals(first));
        assertTrue(tips(details).contains("25"));
    }
}
