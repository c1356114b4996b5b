/*
 * Binds a list of settlement JSON records to rows, choosing each row's fields and click action
 * from the record's type field. The owner passes records in through upDataList, which swaps the
 * list and redraws. onBindViewHolder reads name, type and code from each record and fills the
 * extra fields for FBJS or JSLXH records. A row click hands the position and code to the
 * registered listener: onConfirmationClick for FBJS, onContactLetterClick for JSLXH.
 */
package com.example.tjhd.project_details.settlementManagement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

public class LaborSettlementAdapter extends RecyclerView.Adapter<LaborSettlementAdapter.ViewHolder> {
    /**
     * Records shown in order. upDataList replaces this reference outright with the caller's list,
     * so the caller's list is the one displayed.
     */
    private ArrayList<JSONObject> items;
    private OnItemClickListener mListener;

    public void upDataList(ArrayList<JSONObject> toList) {
        // A null argument becomes an empty list, so the row count is 0 rather than a read of a
        // null list.
        this.items = toList==null?new ArrayList<>():toList ;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_labor_settlement_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The extra view shows only under the last row. With 3 records, positions 0 and 1 hide it
        // and position 2 shows it.
        holder.mView.setVisibility(position==items.size()-1?View.VISIBLE:View.GONE);
        JSONObject data = items.get(position);
        String strVal = Utils_Json.getStrVal(data,"name");
        String type = Utils_Json.getStrVal(data,"type");
        String code = Utils_Json.getStrVal(data,"code");
        holder.mTvName.setText(strVal);
        // Rows are recycled, so each branch sets the visibility of all four type-specific views. A
        // type other than FBJS or JSLXH runs neither branch and leaves these views and the
        // corporation text as the recycled row last had them.
        if (type.equals("FBJS")){
            holder.mTvStatus.setVisibility(View.VISIBLE);
            holder.mTvPaid.setVisibility(View.VISIBLE);
            holder.mTvNoPaid.setVisibility(View.VISIBLE);
            holder.mTvContract.setVisibility(View.VISIBLE);

            String status = Utils_Json.getStrVal(data,"status");
            String contract_name = Utils_Json.getStrVal(data,"contract_name");
            String settlement_amount = Utils_Json.getStrVal(data,"settlement_amount");
            String nopayment_amount = Utils_Json.getStrVal(data,"nopayment_amount");
            String company_name = Utils_Json.getStrVal(data,"company_name");
            holder.mTvCorporation.setText(company_name);

            // The status color defaults to c409dfe. Only the two status strings tested below
            // switch it, to c999999 or c00C49D.
            int  status_color= R.color.c409dfe;
            if (status.equals("待提交")){
                status_color= R.color.c999999;
            }else if (status.equals("已生效")){
                status_color= R.color.c00C49D;
            }

            holder.mTvStatus.setText(status);
            holder.mTvStatus.setTextColor(MyApplication.getContext().getResources().getColor(status_color));
            holder.mTvContract.setText(contract_name);
            holder.mTvPaid.setText("结算含税金额："+settlement_amount);
            holder.mTvNoPaid.setText("待支付金额：    "+nopayment_amount);
        }else if (type.equals("JSLXH")){
            holder.mTvStatus.setVisibility(View.GONE);
            holder.mTvPaid.setVisibility(View.GONE);
            holder.mTvNoPaid.setVisibility(View.GONE);
            holder.mTvContract.setVisibility(View.GONE);

            String main_enterprise_name = Utils_Json.getStrVal(data,"main_enterprise_name");
            holder.mTvCorporation.setText(main_enterprise_name);
        }

        // The click handler captures the position, type and code of this bind. A row of any other
        // type does nothing on click. The listener is the one last passed to
        // setOnItemClickListener.
        holder.itemView.setOnClickListener(v -> {
            if (type.equals("FBJS")){
                mListener.onConfirmationClick(position,code);
            }else if (type.equals("JSLXH")){
                mListener.onContactLetterClick(position,code);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener l){
        this.mListener = l;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener{
        void onConfirmationClick(int position,String code);
        void onContactLetterClick(int position,String code);
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding only sets their content
     * and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvStatus, mTvCorporation, mTvContract,
                mTvPaid, mTvNoPaid;
        View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName=itemView.findViewById(R.id.adapter_labor_settlement_item_name);
            mTvStatus=itemView.findViewById(R.id.adapter_labor_settlement_item_status);
            mTvCorporation=itemView.findViewById(R.id.adapter_labor_settlement_item_corporation);
            mTvContract=itemView.findViewById(R.id.adapter_labor_settlement_item_contract);
            mTvPaid=itemView.findViewById(R.id.adapter_labor_settlement_item_paid);
            mTvNoPaid=itemView.findViewById(R.id.adapter_labor_settlement_item_no_paid);
            mView=itemView.findViewById(R.id.adapter_labor_settlement_item_view);
        }
    }

}
