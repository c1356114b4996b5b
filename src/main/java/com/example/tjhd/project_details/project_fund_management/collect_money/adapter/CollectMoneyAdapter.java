/*
 * Renders fund-management records, given as JSON objects, as RecyclerView rows. The tag string
 * passed to the constructor picks one of three layouts: collect-money, invoice or deposit. The
 * owner must call upDataList before the list is shown and registers a click listener. Each bound
 * row maps its numeric status to a label, picks colours from that label, and reports clicks with
 * the row's id, label and contract id.
 */
package com.example.tjhd.project_details.project_fund_management.collect_money.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectMoneyAdapter  extends RecyclerView.Adapter<CollectMoneyAdapter.ViewHolder>{

    /**
     * Null until the first upDataList call. After that it is the caller's own list instance, so
     * changes the caller makes to that list show up after the next notify.
     */
    private ArrayList<JSONObject> items;
    /**
     * Set once in the constructor and compared in onBindViewHolder to decide which fields fill the
     * name, content and price views.
     */
    private String TAG;
    private Activity act;
    public CollectMoneyAdapter(Activity act,String tag){
        this.act=act;
        this.TAG=tag;
    }

    /**
     * Looks up the row's views once per inflated layout so binding does no repeated searches.
     * mView is a trailing view that binding shows only on the last row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName,mTvType,mTvContent, mTvPrice, mTvPerson;
        View mView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_collect_money_item_name);
            mTvType = itemView.findViewById(R.id.adapter_collect_money_item_type);
            mTvContent = itemView.findViewById(R.id.adapter_collect_money_item_content);
            mTvPrice = itemView.findViewById(R.id.adapter_collect_money_item_price);
            mTvPerson = itemView.findViewById(R.id.adapter_collect_money_item_person);
            mView = itemView.findViewById(R.id.adapter_collect_money_item_view);
        }
    }

    public void upDataList(ArrayList<JSONObject> list) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        // notifyDataSetChanged rebinds every visible row because no diff is computed.
        this.items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        /**
         * typeS carries the display label, not the raw status code, so listeners compare against
         * the label strings.
         */
        void onItemClick(int position,String id, String typeS, String contractId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public CollectMoneyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collect_money_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CollectMoneyAdapter.ViewHolder holder, int position1) {
        // Only the final row shows this view. With 3 items, position 2 gets VISIBLE and positions
        // 0 and 1 get GONE, which also resets recycled rows.
        holder.mView.setVisibility(position1 == items.size()-1 ? View.VISIBLE : View.GONE);
        final JSONObject obj = items.get(position1);
        final String id = Utils_Json.getStrVal(obj, "id");
        String contract_id = Utils_Json.getStrVal(obj, "contract_id");
        String contract_name = Utils_Json.getStrVal(obj, "contract_name");
        String type = Utils_Json.getStrVal(obj, "status");
        // Status codes 0, 1 and 2 become their approval labels. Any other value, including one
        // already in label form, is kept as it is and flows into the colour chain below.
        if(type.equals("0")){
            type="待审批";
        }else if(type.equals("1")){
            type="审批通过";
        }else if(type.equals("2")){
            type="审批拒绝";
        }
        String cashier = Utils_Json.getStrVal(obj, "cashier");

        final String statusS=type;
        // These defaults hold when the label matches no branch. Only the withdrawn label changes
        // the price colour, and contentColor is used only by the collect-money layout.
        int typeColor= R.color.c333333;
        int priceColor= R.color.c666666;
        int personColor= R.color.c999999;
        int contentColor=R.color.c222222;
        int nameColor=R.color.c333333;
        if(type.equals("待提交")){
            typeColor= R.color.c999999;
            personColor= R.color.c999999;
            contentColor=R.color.c222222;
            nameColor=R.color.c333333;
        }else if(type.equals("待审批") || type.equals("待收款")){
            typeColor= R.color.cFFA800;
            personColor= R.color.c999999;
            contentColor=R.color.c222222;
            nameColor=R.color.c333333;
        }else if(type.equals("已收款") || type.equals("审批通过")){
            typeColor= R.color.c00C49D;
            personColor= R.color.c999999;
            contentColor=R.color.c222222;
            nameColor=R.color.c333333;
        }else if(type.equals("审批拒绝")){
            typeColor= R.color.cE42121;
            personColor= R.color.c999999;
            contentColor=R.color.c222222;
            nameColor=R.color.c333333;
        }else if(type.equals("已撤回")){
            typeColor= R.color.cCCCCCC;
            personColor=R.color.cCCCCCC;
            contentColor=R.color.cCCCCCC;
            nameColor=R.color.cCCCCCC;
            priceColor=R.color.cCCCCCC;
        }
        holder.mTvType.setText(type);
        holder.mTvType.setTextColor(act.getResources().getColor(typeColor));
        holder.mTvName.setTextColor(act.getResources().getColor(nameColor));
        holder.mTvPrice.setTextColor(act.getResources().getColor(priceColor));

        // An empty cashier hides the responsible-person line. The else branch sets VISIBLE again
        // because a recycled holder may still carry GONE from an earlier row.
        if(cashier.equals("")){
            holder.mTvPerson.setVisibility(View.GONE);
        }else{
            holder.mTvPerson.setVisibility(View.VISIBLE);
            holder.mTvPerson.setText("当前责任人："+cashier);
            holder.mTvPerson.setTextColor(act.getResources().getColor(personColor));
        }
        final String con_id = contract_id;
        // The lambda captures this row's id, label and contract id at bind time. statusS is the
        // mapped label, not the raw code.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(position1, id,statusS,con_id));

        // Only these three tag values fill the text fields. With any other tag, the name, content
        // and price texts are not set here.
        if(TAG.equals("收款管理")){
            String payment_name = Utils_Json.getStrVal(obj, "payment_name");
            String plan_amount = Utils_Json.getStrVal(obj, "plan_amount");
            holder.mTvName.setText(payment_name);
            holder.mTvContent.setText(contract_name);
            holder.mTvContent.setTextColor(act.getResources().getColor(contentColor));

            // INVISIBLE rather than GONE keeps the price line's space. Both an empty value and the
            // literal text null count as missing.
            if (plan_amount.equals("null") || plan_amount.equals("")){
                holder.mTvPrice.setVisibility(View.INVISIBLE);
            }else{
                holder.mTvPrice.setVisibility(View.VISIBLE);
                holder.mTvPrice.setText("应收含税金额："+plan_amount+"元");
            }


        }else if(TAG.equals("发票管理")){
            String amount = Utils_Json.getStrVal(obj, "amount");
            holder.mTvName.setText(contract_name);
            holder.mTvContent.setVisibility(View.GONE);
            if (amount.equals("null") || amount.equals("")){
                holder.mTvPrice.setVisibility(View.INVISIBLE);
            }else{
                holder.mTvPrice.setVisibility(View.VISIBLE);
                holder.mTvPrice.setText("本次发票金额："+amount+"元");
            }

        }else if(TAG.equals("押金管理")){
            String project_type = Utils_Json.getStrVal(obj, "project_type");
            String amount = Utils_Json.getStrVal(obj, "amount");
            holder.mTvName.setText(project_type);
            holder.mTvContent.setVisibility(View.GONE);
            // Unlike the other two layouts, the deposit amount has no empty check, and the price
            // view's visibility is not set here.
            holder.mTvPrice.setText("本次缴纳押金："+ Util.keepDecimal(amount)+"元");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
