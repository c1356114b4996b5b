/*
 * Shows material orders in a RecyclerView, one row per JSON string, and sends row clicks and
 * action-button clicks to the hosting CustMineActivity. updataList replaces the data and global id
 * after cancelling running countdowns. onBindViewHolder then parses each row, and its state code
 * chooses the status text, the amount line and the action labels; state "2" also starts a payment
 * countdown. Every countdown goes into one shared list so cancelTimers can stop them together. The
 * context must be a CustMineActivity, because every click and countdown callback casts it to one.
 */
package com.example.tjhd.project_details.material_tracking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.material_tracking.CustMineActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.sming.mingflowlib.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustWholeAdapter extends RecyclerView.Adapter<CustWholeAdapter.ViewHolder>{
    /**
     * One raw JSON string per order. It stays null until updataList runs, and getItemCount depends
     * on it being set.
     */
    private List<String> wholecustlist;
    private Context context;
    /**
     * Taken from the latest updataList call and sent to the details screen with each row click.
     */
    private String global_id;
    /**
     * Request code for the details screen opened by a row click; CustMineActivity receives its
     * result under this code.
     */
    private int CUST_CHANGE = 100050;
    /**
     * Passed unchanged into the activity's cancel, pay and accept calls.
     */
    private String types;
    /**
     * Holds every countdown started in onBindViewHolder; only cancelTimers empties it.
     */
    private final List<CountDownTimer> timers = new ArrayList<>();

    public CustWholeAdapter(Context context,String types){
        this.context = context;
        this.types = types;
    }
    /**
     * Old countdowns are cancelled before the list is swapped, because their callbacks write into
     * holders that are about to be rebound. A null list becomes empty, so getItemCount then
     * returns 0.
     */
    public void updataList(List<String> wholecustlist,String global_id){
        cancelTimers();
        if (wholecustlist == null){
            this.wholecustlist = new ArrayList<>();
        }else {
            this.wholecustlist = wholecustlist;
        }
        this.global_id = global_id;
        notifyDataSetChanged();
    }

    /** Stops the rows' payment countdowns: the rows are bound again or their page is gone. */
    public void cancelTimers() {
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        // Emptied after cancelling so the next binds start from a fresh list.
        timers.clear();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView itself adds the row to parent, not the inflater.
        View view = LayoutInflater.from(context).inflate(R.layout.item_buy_custwhole,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Keeps this holder out of the recycled pool, so its views are not handed to another
        // position while a countdown may still write to them.
        holder.setIsRecyclable(false);
        // Reset on every bind: in every state the supplier name is shown and the time and address
        // views stay hidden.
        holder.txMineWholeName.setVisibility(View.VISIBLE);
        holder.tx_mine_whole_time.setVisibility(View.GONE);
        holder.tx_cust_address.setVisibility(View.GONE);
        // Starts empty so the row click set after the try block still has a value when parsing
        // fails before the order number is read.
        String ordersn = "";
        try {
        // getString and getBoolean throw JSONException for a missing key. That jumps to the catch
        // and skips every later step in the try block, including the button labels and the image.
        JSONObject jb = new JSONObject(wholecustlist.get(position));
        String sname  = jb.getString("sname");//供应商名称
        boolean has_project  = jb.getBoolean("has_project");//是否关联项目
        String project_name  = jb.getString("project_name");//项目名称
        String state  = jb.getString("state");//状态  "1"待报价 "2"待付款 "3"待安装 "4"待验收 "5"待结算  "6"待清款  "7"已完成  "8" "9"已取消
        String cancel_time  = jb.getString("cancel_time");//待付款倒计时 秒
        String todo_payment_amount  = jb.getString("todo_payment_amount");//应付款
        String payment_amount  = jb.getString("payment_amount");//已付款
        String sku_name  = jb.getString("sku_name");//物资子项名称
        String sku_img  = jb.getString("sku_img");//物资子项图片
        String buy_num  = jb.getString("buy_num");//采购数量
        String supply_cycle  = jb.getString("supply_cycle");//供货周期
         ordersn  = jb.getString("ordersn");//订单号
           holder.txMineWholeName.setText(sname);
           if (has_project){
               holder.lin_buy_project.setVisibility(View.VISIBLE);
               holder.tx_buy_project.setText(project_name);
           }else {
               holder.lin_buy_project.setVisibility(View.GONE);
           }
            // Action-button labels. States 1, 2, 4 and 6 add at least one; any other state leaves
            // the list empty, which hides the button row.
            List<Object> mdata = new ArrayList<>();
            if (state.equals("1")){
                mdata.add("取消订单");
                holder.txWholeState.setText("待报价");
                holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                holder.linWholePayMoney.setVisibility(View.GONE);
                holder.tx_cust_addprice.setVisibility(View.GONE);
            }else if (state.equals("2")){
                mdata.add("取消订单");
                mdata.add("去付款");
                holder.tx_cust_addprice.setVisibility(View.GONE);
                holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                // Only a positive seconds value starts a countdown. For example "90" gives a 90000
                // ms timer; a tick with 90 seconds left shows the pending-payment label followed
                // by "00:01:30", and the text updates once per second.
                if (cancel_time != null){
                    int cancel_times =  Util.convertInt(cancel_time);
                    if (cancel_times > 0){
                        // Multiplying by 1000L makes the product a long, so large second counts
                        // cannot overflow int.
                        timers.add(new CountDownTimer(cancel_times * 1000L,1000) {
                            public void onTick(long millisUntilFinished) {
                                holder.txWholeState.setText("待付款" +formatTime((int) (millisUntilFinished/1000)));
                            }
                            // When the countdown ends, the row is left as it is and the activity's
                            // updateNeed is called.
                            public void onFinish() {
                                ((CustMineActivity) context).updateNeed();
                            }
                        }.start());
                    }
                }
                holder.linWholePayMoney.setVisibility(View.VISIBLE);
                holder.tx_whole_pay_name.setText("需付款");
                holder.tx_whole_pay_price.setText(todo_payment_amount);
            }else if (state.equals("3")){
                holder.tx_cust_addprice.setVisibility(View.GONE);
                holder.txWholeState.setText("待安装");
                holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                holder.linWholePayMoney.setVisibility(View.VISIBLE);
                holder.tx_whole_pay_name.setText("实付款");
                holder.tx_whole_pay_price.setText(payment_amount);
            }else if (state.equals("4")){
                mdata.add("确认验收");
                holder.tx_cust_addprice.setVisibility(View.GONE);
                holder.txWholeState.setText("待验收");
                holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                holder.linWholePayMoney.setVisibility(View.VISIBLE);
                holder.tx_whole_pay_name.setText("实付款");
                holder.tx_whole_pay_price.setText(payment_amount);
            }else if (state.equals("5")){
                holder.tx_cust_addprice.setVisibility(View.GONE);
                holder.txWholeState.setText("待结算");
                holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                holder.linWholePayMoney.setVisibility(View.VISIBLE);
                holder.tx_whole_pay_name.setText("实付款");
                holder.tx_whole_pay_price.setText(payment_amount);
            }else if (state.equals("6")){
                mdata.add("去付款");
                holder.tx_cust_addprice.setVisibility(View.GONE);
                holder.txWholeState.setText("待清款");
                holder.txWholeState.setTextColor(Color.parseColor("#3171F1"));
                holder.linWholePayMoney.setVisibility(View.VISIBLE);
                holder.tx_whole_pay_name.setText("实付款");
                holder.tx_whole_pay_price.setText(payment_amount);
            }else if (state.equals("7")){
                holder.txWholeState.setText("已完成");
                holder.txWholeState.setTextColor(Color.parseColor("#666666"));
                holder.tx_cust_addprice.setVisibility(View.GONE);
                holder.linWholePayMoney.setVisibility(View.VISIBLE);
                holder.tx_whole_pay_name.setText("实付款");
                holder.tx_whole_pay_price.setText(payment_amount);
            }else if (state.equals("8")){
                holder.txWholeState.setText("已取消");
                holder.txWholeState.setTextColor(Color.parseColor("#CCCCCC"));
                holder.linWholePayMoney.setVisibility(View.GONE);
                holder.tx_cust_addprice.setVisibility(View.GONE);
            }else if (state.equals("9")){
                holder.txWholeState.setText("已取消");
                holder.txWholeState.setTextColor(Color.parseColor("#CCCCCC"));
                holder.linWholePayMoney.setVisibility(View.GONE);
                holder.tx_cust_addprice.setVisibility(View.GONE);
            }
            // The flow row is shown only when the label list is non-empty. It is centre-aligned
            // and gets one cover callback for each label.
            if (mdata.size() > 0){
                holder.floWholeState.setVisibility(View.VISIBLE);
                holder.floWholeState.setAlignByCenter(0);
                // Copied into an effectively final local so the anonymous callbacks can capture
                // it.
                String finalOrdersn = ordersn;
                //设置标签
                holder.floWholeState.setAdapter(mdata, R.layout.flow_cust_state,
                        new FlowLayout.FlowSetData() {
                            @Override
                            public void getCover(Object data, FlowLayout.FlowViewHolder viewholder, View parent, final int flowIndex) {
                                final TextView cust_state = (TextView) viewholder.getView(R.id.tv_text);//取消订单 去付款 确认验收
                                LinearLayout cust_click_linear = (LinearLayout) viewholder.getView(R.id.lin_order_state);
                                // 给该标签赋值
                                if (data.toString().equals("取消订单")){
                                    cust_state.setText("取消订单");
                                    cust_state.setTextColor(Color.parseColor("#454545"));
                                    cust_click_linear.setBackgroundResource(R.drawable.cancle_order);
                                }else if (data.toString().equals("去付款")){
                                    cust_state.setText("去付款");
                                    cust_state.setTextColor(Color.parseColor("#3171F1"));
                                    cust_click_linear.setBackgroundResource(R.drawable.seach_entry);

                                }else if (data.toString().equals("确认验收")){
                                    cust_state.setText("确认验收");
                                    cust_state.setTextColor(Color.parseColor("#3171F1"));
                                    cust_click_linear.setBackgroundResource(R.drawable.seach_entry);
                                }
                                // The click reads the label back from the TextView to choose the
                                // activity call. Each call gets types and the order number; pay
                                // also gets the state code, and accept also gets the sku image and
                                // name.
                                cust_click_linear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (cust_state.getText().toString().equals("取消订单")){
                                            ((CustMineActivity) context).CancleOrder(types, finalOrdersn);
                                        }else if (cust_state.getText().toString().equals("去付款")){
                                            ((CustMineActivity) context).PayOrder(types, finalOrdersn, state);
                                        }else if (cust_state.getText().toString().equals("确认验收")){
                                            ((CustMineActivity) context).CheckOrder(types, finalOrdersn,sku_img,sku_name);
                                        }
                                    }
                                });
                            }
                        });
            }else {
                //不显示标签
                holder.floWholeState.setVisibility(View.GONE);
            }
            // Loads the sku image by adding its path to a fixed base address, rounds its corners
            // with a 15-pixel radius, and draws it into the product image view.
            Glide.with(context)
                    .load("https://oss.example/" + sku_img)
            .apply(RequestOptions.bitmapTransform(new RoundedCorners(15))
                    .override(0, 0))
                    .into(holder.imaOrderShopping);
            holder.txTrackingName.setText(sku_name);//商品名称
            holder.txOrderBuynum.setText("X"+buy_num);//商品数量
            holder.txTrackingSupply.setText("供货周期 "+supply_cycle+"天");//供货周期
            // The customised badge is shown on every row whose JSON parses fully.
            holder.imaCustomized.setVisibility(View.VISIBLE);
          } catch (JSONException e) { }
        // The row click is attached even when parsing failed; in that case it sends the empty
        // order number.
        String finalOrdersn = ordersn;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                // Opens the details screen with the order number and global id; its result comes
                // back to CustMineActivity under CUST_CHANGE.
                Intent intent = new Intent(context, CustOrderDetailsActivity.class);
                intent.putExtra("ordersn", finalOrdersn);
                intent.putExtra("global_id", global_id);
                ((CustMineActivity) context).startActivityForResult(intent,CUST_CHANGE);
                }
        });
    }
    /**
     * Splits a seconds count into hours, minutes and seconds and pads each part to two digits. For
     * example 3725 gives 1, 2 and 5 and returns "01:02:05". Hours have no cap, so 360000 returns
     * "100:00:00".
     */
    public static String formatTime(int seconds) {
        int hour = seconds / 3600;
        int minute = (seconds - hour*3600) / 60;
        int second = (seconds - hour*3600 - minute*60);

        StringBuffer sb = new StringBuffer();

        // For non-negative input all three checks pass, so the result has all three
        // colon-separated parts.
        if (hour >= 0) {
            String s = String.valueOf(hour);
            s = (hour < 10) ? "0" + s : s;
            sb.append(s + ":");
        }
        if (minute >= 0) {
            String s = String.valueOf(minute);
            s = (minute < 10) ? "0" + s : s;
            sb.append(s + ":");
        }
        if (second >= 0) {
            String s = String.valueOf(second);
            s = (second < 10) ? "0" + s : s;
            sb.append(s);
        }
        return sb.toString();
    }
    /**
     * Needs updataList to have run first, because the list is only created there.
     */
    @Override
    public int getItemCount() {
        return wholecustlist.size();
    }
    /**
     * Holds one row's views, which ButterKnife.bind fills in the constructor. The fields are
     * package-private so the binding class in the same package can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tx_mine_whole_name)
        TextView txMineWholeName;
        @BindView(R.id.tx_mine_whole_time)
        TextView tx_mine_whole_time;
        @BindView(R.id.tx_whole_state)
        TextView txWholeState;
        @BindView(R.id.lin_whole_pay_money)
        LinearLayout linWholePayMoney;
        @BindView(R.id.flo_whole_state)
        FlowLayout floWholeState;
        @BindView(R.id.ima_order_shopping)
        ImageView imaOrderShopping;
        @BindView(R.id.ima_customized)
        ImageView imaCustomized;
        @BindView(R.id.lin_buy_project)
        LinearLayout lin_buy_project;
        @BindView(R.id.tx_buy_project)
        TextView tx_buy_project;//关联项目
        @BindView(R.id.tx_tracking_name)
        TextView txTrackingName;
        @BindView(R.id.tx_cust_address)
        TextView tx_cust_address;
        @BindView(R.id.tx_order_money)
        TextView txOrderMoney;
        @BindView(R.id.tx_tracking_price)
        TextView txTrackingPrice;
        @BindView(R.id.tx_order_buynum)
        TextView txOrderBuynum;
        @BindView(R.id.tx_tracking_supply)
        TextView txTrackingSupply;
        @BindView(R.id.tx_whole_pay_name)
        TextView tx_whole_pay_name;
        @BindView(R.id.tx_whole_pay_price)
        TextView tx_whole_pay_price;
        @BindView(R.id.tx_cust_addprice)
        TextView tx_cust_addprice;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
