package com.example.tjhd.project_details.project_fund_management.request_payout.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds payout items to rows showing a name, a colored status and a count of met request
 * requirements. A tap hands the item's id, name, status and "detail" array to the registered
 * listener. Rows are supplied through upDataList, which must run before the list is measured. The
 * listener must be set before any row is tapped.
 */
public class RequestPayoutListAdapter extends RecyclerView.Adapter<RequestPayoutListAdapter.ViewHolder> {
    private ArrayList<JSONObject> items;
    private OnItemClickListener mListener;

    /**
     * A null list becomes empty, so getItemCount returns 0 instead of failing.
     */
    public void upDataList(ArrayList<JSONObject> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_request_payout_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The extra view is visible only on the last row.
        holder.mView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
        JSONObject object = items.get(position);
        String id = Utils_Json.getStrVal(object, "id");
        String name = Utils_Json.getStrVal(object, "name");
        String status = Utils_Json.getStrVal(object, "status");
        String statusName = Utils_Json.getStrVal(object, "status_name");

        String total_num = Utils_Json.getStrVal(object, "total_num");
        String ok_num = Utils_Json.getStrVal(object, "ok_num");
        JSONArray detail = Utils_Json.getJSONArrayVal(object, "detail");
        holder.mTvName.setText(name);

        // The color depends on the status label: "已付款" gets c00C49D, "待请款" or "待付款" gets cFFA800,
        // and any other label falls back to cCCCCCC.
        int color = R.color.cCCCCCC;
        if (statusName.equals("已付款")) {
            color = R.color.c00C49D;
        } else if (statusName.equals("待请款") || statusName.equals("待付款")) {
            color = R.color.cFFA800;
        }
        holder.mTvStatus.setText(statusName);
        holder.mTvStatus.setTextColor(MyApplication.getContext().getResources().getColor(color));

        // Only ok_num is wrapped in a font tag. With ok_num 2 and total_num 5 the row reads
        // 请款要求(2/5), with the 2 in #409DFE.
        String str = "<font color='#409DFE'>" + ok_num + "</font>";
        holder.mTvDemand.setText(Html.fromHtml("请款要求(" + str + "/" + total_num + ")"));

        // The values are read at bind time and captured here, so a tap reports the data and
        // position from the last bind of this holder.
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(position, detail, status, id, name));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvDemand;
        TextView mTvStatus;
        View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_request_payout_list_item_name);
            mTvDemand = itemView.findViewById(R.id.adapter_request_payout_list_item_demand);
            mTvStatus = itemView.findViewById(R.id.adapter_request_payout_list_item_status);
            mView = itemView.findViewById(R.id.adapter_request_payout_list_item_view);
        }
    }

    public interface OnItemClickListener {
        /**
         * demand receives the item's "detail" array and htName its "name" field.
         */
        void onItemClick(int position, JSONArray demand, String status, String id, String htName);
    }
}
