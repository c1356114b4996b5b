/*
 * Binds a list of JSON records to rows of name, date and amount. The tag given at construction
 * picks which JSON fields fill those rows. Data arrives only through upDataList, which must be
 * called before the list is laid out, because getItemCount reads the stored list.
 */
package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.attendance.DateUtils;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 扣款明细和缴纳记录
 */
public class DeductionDetailsItemAdapter extends RecyclerView.Adapter<DeductionDetailsItemAdapter.ViewHolder> {
    private ArrayList<JSONObject> items;
    private String mTag;

    /**
     * The tag is compared against "扣款明细" and "缴纳记录" on every bind. With any other tag, rows are
     * inflated but no text is set.
     */
    public DeductionDetailsItemAdapter(String msg) {
        mTag = msg;
    }

    public void upDataList(ArrayList<JSONObject> list) {
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_deduction_details_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The extra view is visible only on the last row. With three records, only position 2
        // shows it.
        holder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
        JSONObject object = items.get(position);
        if (mTag.equals("扣款明细")) {
            String reason = Utils_Json.getStrVal(object, "reason");
            String date = Utils_Json.getStrVal(object, "date");
            String amount = Utils_Json.getStrVal(object, "amount");
            holder.mTvName.setText(reason);
            holder.mTvTime.setText(DateUtils.changeYearsMoonDayT(date));
            // This branch shows the amount exactly as received. The other branch passes it through
            // Util.keepDecimal first.
            holder.mTvPrice.setText(amount + "元");
        } else if (mTag.equals("缴纳记录")) {
            String name = Utils_Json.getStrVal(object, "project_name");
            String amount = Utils_Json.getStrVal(object, "amount");
            String date = Utils_Json.getStrVal(object, "date");
            holder.mTvName.setText(name);
            holder.mTvPrice.setText(Util.keepDecimal(amount) + "元");
            holder.mTvTime.setText(DateUtils.changeYearsMoonDayT(date));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvTime;
        TextView mTvPrice;
        View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_deduction_details_item_name);
            mTvTime = itemView.findViewById(R.id.adapter_deduction_details_item_time);
            mTvPrice = itemView.findViewById(R.id.adapter_deduction_details_item_price);
            mView = itemView.findViewById(R.id.adapter_deduction_details_item_view);
        }
    }
}
