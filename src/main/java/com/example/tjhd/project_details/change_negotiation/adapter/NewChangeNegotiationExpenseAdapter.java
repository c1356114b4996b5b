/*
 * Renders the cost lines of one change detail entry, each a NewChangeBean.CostsBean, showing name,
 * unit, quantity and prices. A line flagged as brand shows only its unit price and total price;
 * other lines add labour prices and the management fee and label the brand-side prices as such.
 * Editing is handed to the registered OnItemClickListener; deleting asks for confirmation, removes
 * the line from the list given to upDataList (the same list the parent card holds) and asks the
 * listener to refresh totals. The listener must be set before the edit or delete buttons are used.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * 项目详情-变更洽商
 * 费用明细条目适配器
 */
public class NewChangeNegotiationExpenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Receives edit and refresh calls; assigned through setOnItemClickListener.
     */
    OnItemClickListener mListener;
    
    private static final int TYPE_EXPENSE = 1;
    /**
     * Held by reference, so removals here change the parent entry's cost list.
     */
    ArrayList<NewChangeBean.CostsBean> items;
    private Activity act;
    
    
    public NewChangeNegotiationExpenseAdapter(Activity act) {
        this.act = act;
    }
    
    /**
     * A null list becomes an empty one so counting and binding never see null.
     */
    public void upDataList(ArrayList<NewChangeBean.CostsBean> list) {
        this.items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_EXPENSE is produced, so the null return is never reached.
        if (viewType == TYPE_EXPENSE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_change_negotiation_expense, parent, false);
            return new ExpenseViewHolder(view);
        }
        return null;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ExpenseViewHolder) {
            // The section title is shown only above the first line so the list carries a single
            // header.
            NewChangeBean.CostsBean mItemBean = items.get(position);
            
            ((ExpenseViewHolder) holder).mTvTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            
            ((ExpenseViewHolder) holder).mTvName.setText(mItemBean.getName());
            
            ((ExpenseViewHolder) holder).mTvUnit.setText("单位 ：" + mItemBean.getUnit());
            ((ExpenseViewHolder) holder).mTvQuantity.setText("工程量 ：" + mItemBean.getQuantity());
            
            // Brand lines hide the three labour-side views; the other branch sets them visible
            // again because holders are reused between both kinds of line.
            if (mItemBean.isBrand()) {
                ((ExpenseViewHolder) holder).mTvLabourPrice1.setVisibility(View.GONE);
                ((ExpenseViewHolder) holder).mTvLabourPrice2.setVisibility(View.GONE);
                ((ExpenseViewHolder) holder).mTvPrice.setVisibility(View.GONE);
                
                ((ExpenseViewHolder) holder).mTvBrandPrice1.setText("单价 ：" + Util.keepDecimal(mItemBean.getBrandPrice1()) + "元");
                ((ExpenseViewHolder) holder).mTvBrandPrice2.setText("合价 ：" + Util.keepDecimal(mItemBean.getBrandPrice2()) + "元");
            } else {
                ((ExpenseViewHolder) holder).mTvLabourPrice1.setVisibility(View.VISIBLE);
                ((ExpenseViewHolder) holder).mTvLabourPrice2.setVisibility(View.VISIBLE);
                ((ExpenseViewHolder) holder).mTvPrice.setVisibility(View.VISIBLE);
                
                ((ExpenseViewHolder) holder).mTvLabourPrice1.setText("劳务单价 ：" + Util.keepDecimal(mItemBean.getLabourPrice1()) + "元");
                ((ExpenseViewHolder) holder).mTvLabourPrice2.setText("劳务合价 ：" + Util.keepDecimal(mItemBean.getLabourPrice2()) + "元");
                ((ExpenseViewHolder) holder).mTvPrice.setText("计取管理费 ：" + mItemBean.getPrice());
                
                ((ExpenseViewHolder) holder).mTvBrandPrice1.setText("品牌方单价 ：" + Util.keepDecimal(mItemBean.getBrandPrice1()) + "元");
                ((ExpenseViewHolder) holder).mTvBrandPrice2.setText("品牌方合价 ：" + Util.keepDecimal(mItemBean.getBrandPrice2()) + "元");
            }
            
            ((ExpenseViewHolder) holder).mTvDelete.setOnClickListener(v -> {
                // Shows a confirm/cancel dialog and registers its handler through Util; only the
                // "确定" button removes the line.
                Util.show_button_Dialog(act, "删除后将无法恢复数据，是否删除？", "确定", "取消", "");
                Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(String type) {
                        if (type.equals("确定")) {
                            // Removes the position captured at bind time, lets the listener
                            // refresh the parent subtotal and overall total, then redraws so the
                            // header moves to the new first line.
                            items.remove(position);
                            mListener.onRefreshCostsTotal();
                            notifyDataSetChanged();
                        }
                    }
                });
            });
            
            ((ExpenseViewHolder) holder).mTvEdit.setOnClickListener(v -> mListener.onItemClick(position, mItemBean));
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }
    
    @Override
    public int getItemCount() {
        // Returns 0 until upDataList has supplied a list.
        return items == null ? 0 : items.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        // Every position uses the single expense layout.
        return TYPE_EXPENSE;
    }
    
    /**
     * Holds the views of one cost line, looked up once per created holder.
     */
    public class ExpenseViewHolder extends RecyclerView.ViewHolder {
        
        TextView mTvTitle;
        TextView mTvName;
        TextView mTvEdit;
        TextView mTvDelete;
        TextView mTvUnit;
        TextView mTvQuantity;
        TextView mTvLabourPrice1;
        TextView mTvLabourPrice2;
        TextView mTvPrice;
        TextView mTvBrandPrice1;
        TextView mTvBrandPrice2;
        
        public ExpenseViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_title);
            mTvName = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_name);
            mTvEdit = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_edit);
            mTvDelete = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_delete);
            mTvUnit = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_unit);
            mTvQuantity = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_quantity);
            mTvLabourPrice1 = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_labourPrice1);
            mTvLabourPrice2 = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_labourPrice2);
            mTvPrice = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_price);
            mTvBrandPrice1 = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_brandPrice1);
            mTvBrandPrice2 = itemView.findViewById(R.id.adapter_new_change_negotiation_expense_brandPrice2);
        }
    }
    
    
    /**
     * Implemented by NewChangeNegotiationAdapter, which forwards edits with the card position and
     * refreshes subtotals on removal.
     */
    public interface OnItemClickListener {
        
        /**
         * 编辑费用明细
         */
        void onItemClick(int position, NewChangeBean.CostsBean bean);
        
        /**
         * 刷新费用明细合计
         */
        void onRefreshCostsTotal();
        
    }
    
}
