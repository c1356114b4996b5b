/*
 * Looks up each view that CustOrderDetailsActivity needs by resource ID and assigns it to the
 * activity's matching field, then clears those fields again when unbind is called. The constructor
 * that takes only the activity searches the decor view of the activity's window, and the
 * two-argument constructor does all the lookups. Every lookup goes through Butter Knife's
 * findRequiredViewAsType, so a missing ID or a view of the wrong class fails the whole binding.
 * The binder keeps the activity in target between binding and unbind, and unbind can succeed only
 * once.
 */
package com.example.tjhd.project_details.material_tracking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.example.tjhd.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Fills CustOrderDetailsActivity's view fields from its window and clears them on unbind; made by
 * Butter Knife's annotation processor from the activity's @BindView fields.
 */
public class CustOrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null here to detect a second call.
   */
  private CustOrderDetailsActivity target;

  @UiThread
  public CustOrderDetailsActivity_ViewBinding(CustOrderDetailsActivity target) {
    // Uses the window's decor view as the search root, so views are found anywhere in the content
    // set by setContentView. Called before setContentView, the required lookups would fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes the search root explicitly, so the same bindings resolve inside any view that holds
   * these IDs.
   */
  @UiThread
  public CustOrderDetailsActivity_ViewBinding(CustOrderDetailsActivity target, View source) {
    // target is stored before any lookup. If a lookup throws, the constructor fails and no binder
    // is returned, but fields assigned before it stay set on the activity.
    this.target = target;

    // Each call finds the view with the given ID under source and checks it against the class
    // passed last. The quoted text names the field in the IllegalStateException thrown when the
    // view is absent or of another class.
    target.relaOrderDetailsBack = Utils.findRequiredViewAsType(source, R.id.rela_order_details_back, "field 'relaOrderDetailsBack'", RelativeLayout.class);
    // Changing a view's class in the layout, say from LinearLayout to RelativeLayout, still
    // compiles but makes its lookup throw when the activity binds.
    target.linNoContent = Utils.findRequiredViewAsType(source, R.id.lin_no_content, "field 'linNoContent'", LinearLayout.class);
    // This is the androidx.core NestedScrollView; the layout must use that class or a subclass for
    // the class check to pass.
    target.nestOrderDetails = Utils.findRequiredViewAsType(source, R.id.nest_order_details, "field 'nestOrderDetails'", NestedScrollView.class);
    target.tx_order_details_warning = Utils.findRequiredViewAsType(source, R.id.tx_order_details_warning, "field 'tx_order_details_warning'", TextView.class);
    // RecyclerView fields are only found here; this binder sets no adapter or layout manager on
    // them.
    target.recy_order_state = Utils.findRequiredViewAsType(source, R.id.recy_order_state, "field 'recy_order_state'", RecyclerView.class);
    target.rela_order_details_price = Utils.findRequiredViewAsType(source, R.id.rela_order_details_price, "field 'rela_order_details_price'", RelativeLayout.class);
    target.rela_tx_buyorder_project = Utils.findRequiredViewAsType(source, R.id.rela_tx_buyorder_project, "field 'rela_tx_buyorder_project'", RelativeLayout.class);
    // Lookups are independent of one another, so their order only decides which missing view is
    // reported first.
    target.rela_buyorder_paidtime = Utils.findRequiredViewAsType(source, R.id.rela_buyorder_paidtime, "field 'rela_buyorder_paidtime'", RelativeLayout.class);
    target.rela_buyorder_cancletime = Utils.findRequiredViewAsType(source, R.id.rela_buyorder_cancletime, "field 'rela_buyorder_cancletime'", RelativeLayout.class);
    target.rela_buyorder_balancetime = Utils.findRequiredViewAsType(source, R.id.rela_buyorder_balancetime, "field 'rela_buyorder_balancetime'", RelativeLayout.class);
    target.rela_tx_buyorder_paytime = Utils.findRequiredViewAsType(source, R.id.rela_tx_buyorder_paytime, "field 'rela_tx_buyorder_paytime'", RelativeLayout.class);
    target.tx_buyorder_balancetime = Utils.findRequiredViewAsType(source, R.id.tx_buyorder_balancetime, "field 'tx_buyorder_balancetime'", TextView.class);
    target.tx_buyorder_paidtime = Utils.findRequiredViewAsType(source, R.id.tx_buyorder_paidtime, "field 'tx_buyorder_paidtime'", TextView.class);
    target.tx_buyorder_paytime = Utils.findRequiredViewAsType(source, R.id.tx_buyorder_paytime, "field 'tx_buyorder_paytime'", TextView.class);
    target.tx_buyorder_cancletime = Utils.findRequiredViewAsType(source, R.id.tx_buyorder_cancletime, "field 'tx_buyorder_cancletime'", TextView.class);
    target.imaCustomized = Utils.findRequiredViewAsType(source, R.id.ima_customized, "field 'imaCustomized'", ImageView.class);
    target.imaOrderShopping = Utils.findRequiredViewAsType(source, R.id.ima_order_shopping, "field 'imaOrderShopping'", ImageView.class);
    // The activity's fields are assigned directly from this class, so they must stay accessible
    // from the same package and cannot be private.
    target.txOrderDetailsPeoname = Utils.findRequiredViewAsType(source, R.id.tx_order_details_peoname, "field 'txOrderDetailsPeoname'", TextView.class);
    target.txOrderDetailsPeophone = Utils.findRequiredViewAsType(source, R.id.tx_order_details_peophone, "field 'txOrderDetailsPeophone'", TextView.class);
    target.txOrderDetailsAdress = Utils.findRequiredViewAsType(source, R.id.tx_order_details_adress, "field 'txOrderDetailsAdress'", TextView.class);
    target.txOrderDetailsShopname = Utils.findRequiredViewAsType(source, R.id.tx_order_details_shopname, "field 'txOrderDetailsShopname'", TextView.class);
    target.lin_order_details_info = Utils.findRequiredViewAsType(source, R.id.lin_order_details_info, "field 'lin_order_details_info'", LinearLayout.class);
    target.rela_order_details_adress = Utils.findRequiredViewAsType(source, R.id.rela_order_details_adress, "field 'rela_order_details_adress'", RelativeLayout.class);
    target.lin_buyorder_details_shop = Utils.findRequiredViewAsType(source, R.id.lin_buyorder_details_shop, "field 'lin_buyorder_details_shop'", LinearLayout.class);
    // Nothing here sets text, visibility or listeners; each bound view keeps what the layout gives
    // it until the activity changes it.
    target.txTrackingName = Utils.findRequiredViewAsType(source, R.id.tx_tracking_name, "field 'txTrackingName'", TextView.class);
    target.txOrderBuynum = Utils.findRequiredViewAsType(source, R.id.tx_order_buynum, "field 'txOrderBuynum'", TextView.class);
    target.txTrackingSupply = Utils.findRequiredViewAsType(source, R.id.tx_tracking_supply, "field 'txTrackingSupply'", TextView.class);
    target.txTrackingPrice = Utils.findRequiredViewAsType(source, R.id.tx_tracking_price, "field 'txTrackingPrice'", TextView.class);
    // Adding a field to the activity means adding its lookup here and its null assignment in
    // unbind; the two lists hold the same fields in the same order.
    target.lin_buy_copy = Utils.findRequiredViewAsType(source, R.id.lin_buy_copy, "field 'lin_buy_copy'", LinearLayout.class);
    target.lin_order_details_pay_money = Utils.findRequiredViewAsType(source, R.id.lin_order_details_pay_money, "field 'lin_order_details_pay_money'", LinearLayout.class);
    target.rela_shop_buyprice = Utils.findRequiredViewAsType(source, R.id.rela_shop_buyprice, "field 'rela_shop_buyprice'", RelativeLayout.class);
    target.rela_paid_buyprice = Utils.findRequiredViewAsType(source, R.id.rela_paid_buyprice, "field 'rela_paid_buyprice'", RelativeLayout.class);
    target.tx_order_buyall = Utils.findRequiredViewAsType(source, R.id.tx_order_buyall, "field 'tx_order_buyall'", TextView.class);
    target.tx_order_buyprice = Utils.findRequiredViewAsType(source, R.id.tx_order_buyprice, "field 'tx_order_buyprice'", TextView.class);
    target.tx_shop_buyprice = Utils.findRequiredViewAsType(source, R.id.tx_shop_buyprice, "field 'tx_shop_buyprice'", TextView.class);
    target.tx_paid_buyprice = Utils.findRequiredViewAsType(source, R.id.tx_paid_buyprice, "field 'tx_paid_buyprice'", TextView.class);
    target.tx_install_time = Utils.findRequiredViewAsType(source, R.id.tx_install_time, "field 'tx_install_time'", TextView.class);
    target.tx_install_remark = Utils.findRequiredViewAsType(source, R.id.tx_install_remark, "field 'tx_install_remark'", TextView.class);
    target.tx_order_details_install = Utils.findRequiredViewAsType(source, R.id.tx_order_details_install, "field 'tx_order_details_install'", TextView.class);
    target.rela_order_details_install = Utils.findRequiredViewAsType(source, R.id.rela_order_details_install, "field 'rela_order_details_install'", RelativeLayout.class);
    // If a view with one of these IDs is missing from the layout, this lookup throws
    // IllegalStateException, and the message names the field, for example field 'tx_buy_type'.
    target.tx_buy_type = Utils.findRequiredViewAsType(source, R.id.tx_buy_type, "field 'tx_buy_type'", TextView.class);
    target.tx_buy_code = Utils.findRequiredViewAsType(source, R.id.tx_buy_code, "field 'tx_buy_code'", TextView.class);
    target.tx_buy_ordertime = Utils.findRequiredViewAsType(source, R.id.tx_buy_ordertime, "field 'tx_buy_ordertime'", TextView.class);
    target.tx_buy_remark = Utils.findRequiredViewAsType(source, R.id.tx_buy_remark, "field 'tx_buy_remark'", TextView.class);
    target.tx_buyorder_project = Utils.findRequiredViewAsType(source, R.id.tx_buyorder_project, "field 'tx_buyorder_project'", TextView.class);
    target.rela_order_details_state = Utils.findRequiredViewAsType(source, R.id.rela_order_details_state, "field 'rela_order_details_state'", RelativeLayout.class);
    target.ima_order_customized_process = Utils.findRequiredViewAsType(source, R.id.ima_order_customized_process, "field 'ima_order_customized_process'", ImageView.class);
    target.tx_order_customized_process = Utils.findRequiredViewAsType(source, R.id.tx_order_customized_process, "field 'tx_order_customized_process'", TextView.class);
    target.lin_nomal_change = Utils.findRequiredViewAsType(source, R.id.lin_nomal_change, "field 'lin_nomal_change'", LinearLayout.class);
    target.ima_nomal_change = Utils.findRequiredViewAsType(source, R.id.ima_nomal_change, "field 'ima_nomal_change'", ImageView.class);
    target.tx_nomal_change = Utils.findRequiredViewAsType(source, R.id.tx_nomal_change, "field 'tx_nomal_change'", TextView.class);
    target.lin_custorder_form = Utils.findRequiredViewAsType(source, R.id.lin_custorder_form, "field 'lin_custorder_form'", LinearLayout.class);
    target.tx_custorder_form = Utils.findRequiredViewAsType(source, R.id.tx_custorder_form, "field 'tx_custorder_form'", TextView.class);
    // The search returns the first view found with each ID, so these three lists get distinct
    // views only while their IDs are unique under source.
    target.recy_normal = Utils.findRequiredViewAsType(source, R.id.recy_normal, "field 'recy_normal'", RecyclerView.class);
    target.recy_addnormal = Utils.findRequiredViewAsType(source, R.id.recy_addnormal, "field 'recy_addnormal'", RecyclerView.class);
    target.recy_install = Utils.findRequiredViewAsType(source, R.id.recy_install, "field 'recy_install'", RecyclerView.class);
    target.lin_custadd_form = Utils.findRequiredViewAsType(source, R.id.lin_custadd_form, "field 'lin_custadd_form'", LinearLayout.class);
    target.relaOrderDetailsDeliver = Utils.findRequiredViewAsType(source, R.id.rela_order_details_deliver, "field 'relaOrderDetailsDeliver'", RelativeLayout.class);
    target.recyDeliver = Utils.findRequiredViewAsType(source, R.id.recy_deliver, "field 'recyDeliver'", RecyclerView.class);
    target.txDeliverRemark = Utils.findRequiredViewAsType(source, R.id.tx_deliver_remark, "field 'txDeliverRemark'", TextView.class);
    target.lin_order_customized_state = Utils.findRequiredViewAsType(source, R.id.lin_order_customized_state, "field 'lin_order_customized_state'", LinearLayout.class);
    target.rela_shoporder_bottom = Utils.findRequiredViewAsType(source, R.id.rela_shoporder_bottom, "field 'rela_shoporder_bottom'", RelativeLayout.class);
    // Views that sit in an included or nested layout are still found, because the search covers
    // the whole tree under source.
    target.relaOrderDetailsBottom = Utils.findRequiredViewAsType(source, R.id.rela_order_details_bottom, "field 'relaOrderDetailsBottom'", RelativeLayout.class);
    target.rela_custorder_bottom = Utils.findRequiredViewAsType(source, R.id.rela_custorder_bottom, "field 'rela_custorder_bottom'", RelativeLayout.class);
    target.linOrderCancel = Utils.findRequiredViewAsType(source, R.id.lin_order_cancel, "field 'linOrderCancel'", LinearLayout.class);
    target.linOrderPayment = Utils.findRequiredViewAsType(source, R.id.lin_order_payment, "field 'linOrderPayment'", LinearLayout.class);
    target.lin_order_check = Utils.findRequiredViewAsType(source, R.id.lin_order_check, "field 'lin_order_check'", LinearLayout.class);
    // Bound as a TextView, so the layout view with this ID must be a TextView or a subclass for
    // the check to pass.
    target.rela_order_details_one = Utils.findRequiredViewAsType(source, R.id.rela_order_details_one, "field 'rela_order_details_one'", TextView.class);
    target.linOrderPayMoney = Utils.findRequiredViewAsType(source, R.id.lin_order_pay_money, "field 'linOrderPayMoney'", LinearLayout.class);
    target.tx_order_pay_price = Utils.findRequiredViewAsType(source, R.id.tx_order_pay_price, "field 'tx_order_pay_price'", TextView.class);
    target.rela_order_buyprice = Utils.findRequiredViewAsType(source, R.id.rela_order_buyprice, "field 'rela_order_buyprice'", RelativeLayout.class);
    target.tx_order_details_two = Utils.findRequiredViewAsType(source, R.id.tx_order_details_two, "field 'tx_order_details_two'", TextView.class);
    target.tx_order_install_one = Utils.findRequiredViewAsType(source, R.id.tx_order_install_one, "field 'tx_order_install_one'", TextView.class);
    target.tx_order_install_two = Utils.findRequiredViewAsType(source, R.id.tx_order_install_two, "field 'tx_order_install_two'", TextView.class);
    target.tx_order_install_three = Utils.findRequiredViewAsType(source, R.id.tx_order_install_three, "field 'tx_order_install_three'", TextView.class);
    target.lin_order_install = Utils.findRequiredViewAsType(source, R.id.lin_order_install, "field 'lin_order_install'", LinearLayout.class);
    target.lin_order_info = Utils.findRequiredViewAsType(source, R.id.lin_order_info, "field 'lin_order_info'", LinearLayout.class);
    target.lin_order_addition = Utils.findRequiredViewAsType(source, R.id.lin_order_addition, "field 'lin_order_addition'", LinearLayout.class);
    target.tx_order_addition = Utils.findRequiredViewAsType(source, R.id.tx_order_addition, "field 'tx_order_addition'", TextView.class);
    // A row hidden with visibility gone still satisfies the lookup, since the view only has to
    // exist, not be shown.
    target.rela_stages = Utils.findRequiredViewAsType(source, R.id.rela_stages, "field 'rela_stages'", RelativeLayout.class);
    target.tx_stages = Utils.findRequiredViewAsType(source, R.id.tx_stages, "field 'tx_stages'", TextView.class);
    target.rela_shop_buyyh = Utils.findRequiredViewAsType(source, R.id.rela_shop_buyyh, "field 'rela_shop_buyyh'", RelativeLayout.class);
    target.tx_shop_buyyh = Utils.findRequiredViewAsType(source, R.id.tx_shop_buyyh, "field 'tx_shop_buyyh'", TextView.class);
    // Each field's declared type in the activity must accept the class passed here; the Java
    // compiler checks that assignment, not the runtime.
    target.txWholePayName = Utils.findRequiredViewAsType(source, R.id.tx_whole_pay_name, "field 'txWholePayName'", TextView.class);
    target.txWholePayPrice = Utils.findRequiredViewAsType(source, R.id.tx_whole_pay_price, "field 'txWholePayPrice'", TextView.class);
    target.rela_additional = Utils.findRequiredViewAsType(source, R.id.rela_additional, "field 'rela_additional'", RelativeLayout.class);
    target.tx_additional = Utils.findRequiredViewAsType(source, R.id.tx_additional, "field 'tx_additional'", TextView.class);
    target.rela_cust_remark = Utils.findRequiredViewAsType(source, R.id.rela_cust_remark, "field 'rela_cust_remark'", RelativeLayout.class);
    // The last lookup; once it returns, every field that unbind clears has been assigned.
    target.txOrderMoney = Utils.findRequiredViewAsType(source, R.id.tx_order_money, "field 'txOrderMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because this.target is nulled next, before the fields are cleared.
    CustOrderDetailsActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this the binder no longer holds the activity.
    this.target = null;

    // Nulling each field drops the activity's references to these views, so the view tree is no
    // longer reachable through the activity once unbind returns.
    target.relaOrderDetailsBack = null;
    target.linNoContent = null;
    target.nestOrderDetails = null;
    target.tx_order_details_warning = null;
    target.recy_order_state = null;
    target.rela_order_details_price = null;
    target.rela_tx_buyorder_project = null;
    target.rela_buyorder_paidtime = null;
    target.rela_buyorder_cancletime = null;
    target.rela_buyorder_balancetime = null;
    target.rela_tx_buyorder_paytime = null;
    target.tx_buyorder_balancetime = null;
    target.tx_buyorder_paidtime = null;
    target.tx_buyorder_paytime = null;
    target.tx_buyorder_cancletime = null;
    target.imaCustomized = null;
    target.imaOrderShopping = null;
    target.txOrderDetailsPeoname = null;
    target.txOrderDetailsPeophone = null;
    target.txOrderDetailsAdress = null;
    target.txOrderDetailsShopname = null;
    target.lin_order_details_info = null;
    target.rela_order_details_adress = null;
    target.lin_buyorder_details_shop = null;
    target.txTrackingName = null;
    target.txOrderBuynum = null;
    target.txTrackingSupply = null;
    target.txTrackingPrice = null;
    target.lin_buy_copy = null;
    // Clearing follows the constructor's order, though order has no effect here because each
    // assignment stands alone.
    target.lin_order_details_pay_money = null;
    target.rela_shop_buyprice = null;
    target.rela_paid_buyprice = null;
    target.tx_order_buyall = null;
    target.tx_order_buyprice = null;
    target.tx_shop_buyprice = null;
    target.tx_paid_buyprice = null;
    target.tx_install_time = null;
    target.tx_install_remark = null;
    target.tx_order_details_install = null;
    target.rela_order_details_install = null;
    target.tx_buy_type = null;
    target.tx_buy_code = null;
    target.tx_buy_ordertime = null;
    target.tx_buy_remark = null;
    // This object cannot bind again after unbind; rebinding needs a new
    // CustOrderDetailsActivity_ViewBinding.
    target.tx_buyorder_project = null;
    target.rela_order_details_state = null;
    target.ima_order_customized_process = null;
    target.tx_order_customized_process = null;
    target.lin_nomal_change = null;
    target.ima_nomal_change = null;
    target.tx_nomal_change = null;
    target.lin_custorder_form = null;
    target.tx_custorder_form = null;
    target.recy_normal = null;
    target.recy_addnormal = null;
    target.recy_install = null;
    target.lin_custadd_form = null;
    target.relaOrderDetailsDeliver = null;
    target.recyDeliver = null;
    // Only the fields are cleared; the views themselves, their listeners and any adapters set on
    // the RecyclerViews are left as they are.
    target.txDeliverRemark = null;
    target.lin_order_customized_state = null;
    target.rela_shoporder_bottom = null;
    target.relaOrderDetailsBottom = null;
    target.rela_custorder_bottom = null;
    target.linOrderCancel = null;
    target.linOrderPayment = null;
    target.lin_order_check = null;
    target.rela_order_details_one = null;
    target.linOrderPayMoney = null;
    target.tx_order_pay_price = null;
    target.rela_order_buyprice = null;
    target.tx_order_details_two = null;
    target.tx_order_install_one = null;
    target.tx_order_install_two = null;
    target.tx_order_install_three = null;
    target.lin_order_install = null;
    target.lin_order_info = null;
    target.lin_order_addition = null;
    target.tx_order_addition = null;
    target.rela_stages = null;
    target.tx_stages = null;
    target.rela_shop_buyyh = null;
    target.tx_shop_buyyh = null;
    target.txWholePayName = null;
    target.txWholePayPrice = null;
    target.rela_additional = null;
    target.tx_additional = null;
    target.rela_cust_remark = null;
    // The last field cleared; a field left out of this list would keep its view after unbind.
    target.txOrderMoney = null;
  }
}
