/*
 * Shows settlement change records as rows with a name, a description, a document code and a signed
 * day offset. The day offset is rendered as a delayed, normal or early label. The owner supplies
 * the list through upDataList, and each bind turns the record's days field into that colored
 * label.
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

public class SettlementChangeDetailAdapter extends RecyclerView.Adapter<SettlementChangeDetailAdapter.ViewHolder> {
    private ArrayList<JSONObject> items;


    public void upDataList(ArrayList<JSONObject> toList) {
        // A null list is replaced by an empty one, giving a row count of 0.
        this.items = toList==null?new ArrayList<>():toList ;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_settlement_change_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The extra view is shown only on the last row. Every earlier row hides it, because rows
        // are recycled.
        holder.mView.setVisibility(position==items.size()-1? View.VISIBLE: View.GONE);
        JSONObject data = items.get(position);
        String name = Utils_Json.getStrVal(data,"name");
        String desc = Utils_Json.getStrVal(data,"desc");
        // days must parse as a decimal int. Any other text makes Integer.parseInt throw
        // NumberFormatException while the row binds.
        String days = Utils_Json.getStrVal(data,"days");
        String code = Utils_Json.getStrVal(data,"code");
        String mDays="";
        int mDaysColor = R.color.cCCCCCC;
        // The sign picks the label: "-3" gives the delay prefix, then 3 with the minus stripped,
        // then the day suffix, in cFFA200; "0" gives the normal label in c409dfe; "5" gives the
        // early label in c00C49D. Every int falls into one branch, so the initial cCCCCCC and
        // empty text are always replaced.
        if (Integer.parseInt(days)<0){
            mDaysColor = R.color.cFFA200;
            mDays="延期"+days.replaceAll("-","")+"天";
        }else if (Integer.parseInt(days)==0){
            mDaysColor = R.color.c409dfe;
            mDays="正常"+days+"天";
        }else if (Integer.parseInt(days)>0){
            mDaysColor = R.color.c00C49D;
            mDays="提前"+days+"天";
        }

        holder.mTvName.setText(name);
        holder.mTvContent.setText(desc);
        holder.mTvDuration.setText(mDays);
        holder.mTvDuration.setTextColor(MyApplication.getContext().getResources().getColor(mDaysColor));
        holder.mTvCode.setText("单据编号："+code);

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvContent, mTvDuration, mTvCode;
        View mView;
        public ViewHolder(View itemView) {
            super(itemView);
            mTvName=itemView.findViewById(R.id.adapter_settlement_change_detail_item_name);
            mTvContent=itemView.findViewById(R.id.adapter_settlement_change_detail_item_content);
            mTvDuration=itemView.findViewById(R.id.adapter_settlement_change_detail_item_duration);
            mTvCode=itemView.findViewById(R.id.adapter_settlement_change_detail_item_code);
            mView=itemView.findViewById(R.id.adapter_settlement_change_detail_item_view);
        }
    }
}
