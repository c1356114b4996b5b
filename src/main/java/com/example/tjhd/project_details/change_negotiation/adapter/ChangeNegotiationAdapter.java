/*
 * Shows a list of change records in a RecyclerView, where each entry is a ChangeList that pairs a
 * view-type number with the record's JSONObject. upDataList swaps in the list and the brand flag
 * and rebinds everything. getItemViewType hands each entry's own type back, which picks one of
 * three layouts: a summary card, a detail row, or a bottom spacer that is never bound. Binding
 * reads string fields from the JSON and turns the status text and the sign of the day count into
 * colours and labels. Tapping a summary card passes its code and status to the listener registered
 * with setOnItemClickListener.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNegotiationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until upDataList is first called; getItemCount counts a null list as empty.
     */
    private ArrayList<ChangeList> items;
    /**
     * When true, the labour amount is hidden and the other amount gets the shorter label "金额（除税）".
     */
    private boolean isBrand;
    private Activity act;

    /**
     * ChangeList.type is compared with these values, so entries must carry 0, 1 or 2 to get a
     * layout.
     */
    private final static int TYPE_OCCUPY = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_DETAIL = 2;

    private OnItemClickListener mListener;

    public ChangeNegotiationAdapter(Activity act) {
        this.act = act;
    }

    /**
     * The list passed in is kept as it is, not copied. Later changes to it show only after another
     * call or notify.
     */
    public void upDataList(ArrayList<ChangeList> items, boolean isBrand) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        this.isBrand = isBrand;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType here is whatever getItemViewType returned, which is the entry's
        // ChangeList.type.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_item, parent, false);
            return new ItemViewHolder(v);
        } else if (viewType == TYPE_DETAIL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_change_negotiation_item_deil, parent, false);
            return new DetailViewHolder(v);
        } else if (viewType == TYPE_OCCUPY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bottom_occupy, parent, false);
            return new OccupyViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder h = (ItemViewHolder) holder;
            // Summary cards use the keys code, reason, price, price2 and days. Detail rows read
            // name, total, total2 and days instead.
            JSONObject obj = items.get(position).getJsonObject();
            String code = Utils_Json.getStrVal(obj, "code");
            String name = Utils_Json.getStrVal(obj, "reason");
            String status = Utils_Json.getStrVal(obj, "status");
            String content = Utils_Json.getStrVal(obj, "content");//描述
            // Note the crossing: the price value is shown on mTvBrandPrice, and price2 is shown on
            // mTvLabourPrice under the labour label.
            String labourPrice = Utils_Json.getStrVal(obj, "price");//商务金额
            String brandPrice = Utils_Json.getStrVal(obj, "price2");//劳务金额
            String progress = Utils_Json.getStrVal(obj, "days");//工期影响天数
            String nextCur = "";
            // If next_user is missing or is not an object, getJSONObject throws. nextCur then
            // stays empty, which hides the approver line further down.
            try {
                nextCur = Utils_Json.getStrVal(obj.getJSONObject("next_user"), "username");
            } catch (JSONException e) {
            }

            int progressColor = 0;
            String progressStr = "";
            // NaN is kept when parsing fails, and every comparison with NaN is false. The chain
            // then falls to the grey branch with empty text. For example, "abc" gives grey and "",
            // while "-3" gives orange and "延期3天".
            double days = Double.NaN;
            try {
                days = Double.parseDouble(progress);
            } catch (NumberFormatException | NullPointerException e) {
            }
            if (days < 0) {
                progressColor = R.color.cFFA800;
                // Only the sign is taken out of the text; days keeps its negative value. So "-3"
                // is shown as 3 days of delay.
                progress = progress.replaceAll("-", "");
                progressStr = "延期" + progress + "天";
            } else if (days == 0) {
                progressColor = R.color.c409dfe;
                progressStr = "正常" + progress + "天";
            } else if (days > 0) {
                progressColor = R.color.c00C49D;
                progressStr = "提前" + progress + "天";
            } else {
                progressColor = R.color.cCCCCCC;
            }

            int priceColor = R.color.c666666;//商务金额劳务金额工期标题
            int progressHeaderColor = R.color.c333333;//名字
            int statusColor = R.color.c333333;//状态
            // This runs after the day-count colour has been chosen, so "已撤回" can override
            // progressColor and grey the whole card. A status not listed here keeps the defaults
            // set above.
            if (status.equals("待提交")) {
                statusColor = R.color.c999999;
                progressHeaderColor = R.color.c333333;
            } else if (status.equals("已撤回")) {
                statusColor = R.color.cCCCCCC;
                progressColor = R.color.cCCCCCC;
                priceColor = R.color.cCCCCCC;
                progressHeaderColor = R.color.cCCCCCC;
            } else if (status.equals("待审批") || status.equals("待确认") || status.equals("待调整")) {
                statusColor = R.color.cFFA800;
                progressHeaderColor = R.color.c333333;
            } else if (status.equals("变更生效")) {
                statusColor = R.color.c00C49D;
                progressHeaderColor = R.color.c333333;
            } else if (status.equals("变更拒绝")) {
                statusColor = R.color.cFF5050;
                progressHeaderColor = R.color.c333333;
            }

            h.mTvName.setTextColor(act.getResources().getColor(progressHeaderColor));
            h.mTvName.setText(name);

            h.mTvType.setTextColor(act.getResources().getColor(statusColor));
            h.mTvType.setText(status);

            h.mTvContent.setTextColor(act.getResources().getColor(progressHeaderColor));
            h.mTvContent.setText(content);

            // "null" is tested as a literal string, because a JSON null can come through as that
            // text. The labour line needs a real price2 value and a non-brand view.
            if (!isBrand && !brandPrice.equals("") && !brandPrice.equals("null")) {
                h.mTvLabourPrice.setVisibility(View.VISIBLE);
                h.mTvLabourPrice.setText("劳务金额（除税）：" + Util.keepDecimal(brandPrice) + "元");
                h.mTvLabourPrice.setTextColor(act.getResources().getColor(priceColor));
            } else {
                h.mTvLabourPrice.setVisibility(View.GONE);
            }

            // This amount shows whatever the isBrand value is; only its label changes.
            if (!labourPrice.equals("") && !labourPrice.equals("null")) {
                h.mTvBrandPrice.setVisibility(View.VISIBLE);
                String brand = "品牌方金额（除税）：";
                if (isBrand) {
                    brand = "金额（除税）：";
                }
                h.mTvBrandPrice.setText(brand + Util.keepDecimal(labourPrice) + "元");
                h.mTvBrandPrice.setTextColor(act.getResources().getColor(priceColor));
            } else {
                h.mTvBrandPrice.setVisibility(View.GONE);
            }

            h.mTvImpactHead.setText("工期影响：");
            h.mTvImpactHead.setTextColor(act.getResources().getColor(priceColor));
            h.mTvImpactContent.setTextColor(act.getResources().getColor(progressColor));
            h.mTvImpactContent.setText(progressStr);

            // The current approver is shown only for "待审批", and only when next_user supplied a
            // username.
            if (status.equals("待审批") && !nextCur.equals("")) {
                h.mTvPerson.setVisibility(View.VISIBLE);
                h.mTvPerson.setText("当前审批人 ：" + nextCur);
            } else {
                h.mTvPerson.setVisibility(View.GONE);
            }

            // code and status are captured on every bind, so a recycled view always reports the
            // row it is showing now.
            holder.itemView.setOnClickListener(v -> {
                mListener.onItemClick(code, status);
            });
        } else if (holder instanceof DetailViewHolder) {
            DetailViewHolder h = (DetailViewHolder) holder;
            // The separator view is hidden only at adapter position 0, so the first detail row has
            // nothing above it.
            h.mView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            JSONObject obj = items.get(position).getJsonObject();
            String name = Utils_Json.getStrVal(obj, "name");
            String status = Utils_Json.getStrVal(obj, "status");
            String content = Utils_Json.getStrVal(obj, "content");
            String labour = Utils_Json.getStrVal(obj, "total2");
            String brand = Utils_Json.getStrVal(obj, "total");
            String impact = Utils_Json.getStrVal(obj, "days");

            h.mTvName.setText(name);
            int statusColor = R.color.c333333;
            // Same status-to-colour mapping as the summary card, but only the status text is
            // tinted here.
            if (status.equals("待提交"))
                statusColor = R.color.c999999;
            else if (status.equals("已撤回"))
                statusColor = R.color.cCCCCCC;
            else if (status.equals("待审批") || status.equals("待确认") || status.equals("待调整"))
                statusColor = R.color.cFFA800;
            else if (status.equals("变更生效"))
                statusColor = R.color.c00C49D;
            else if (status.equals("变更拒绝"))
                statusColor = R.color.cFF5050;
            h.mTvType.setTextColor(act.getResources().getColor(statusColor));
            h.mTvType.setText(status);

            h.mTvContent.setText(content);

            String impactStr = "";
            int impactColor = R.color.c333333;
            // Unlike the summary card, a result of zero goes to the else branch and shows "正常0天"
            // in blue. Negative values such as -2 show "延期2天", because Math.abs removes the sign.
            int impactNum = Util.convertInt(impact);
            if (impactNum > 0) {
                impactColor = R.color.c00C49D;
                impactStr = "提前" + Math.abs(impactNum) + "天";
            } else if (impactNum < 0) {
                impactColor = R.color.cFFA800;
                impactStr = "延期" + Math.abs(impactNum) + "天";
            } else {
                impactColor = R.color.c3171F1;
                impactStr = "正常" + Math.abs(impactNum) + "天";
            }

            h.mTvImpact.setText(impactStr);
            h.mTvImpact.setTextColor(act.getResources().getColor(impactColor));

            // total2 is the labour amount and follows the same empty, "null" and brand checks as
            // on the summary card.
            if (!labour.equals("") && !labour.equals("null") && !isBrand) {
                h.mTvLabour.setVisibility(View.VISIBLE);
                h.mTvLabour.setText("劳务金额（除税）：" + Util.keepDecimal(labour) + "元");
            } else {
                h.mTvLabour.setVisibility(View.GONE);
            }

            // total supplies the second amount, which stays visible in the brand view under the
            // shorter label.
            if (!brand.equals("") && !brand.equals("null")) {
                h.mTvBrand.setVisibility(View.VISIBLE);
                String h1 = "品牌方金额（除税）：";
                if (isBrand) {
                    h1 = "金额（除税）：";
                }
                h.mTvBrand.setText(h1 + Util.keepDecimal(brand) + "元");
            } else {
                h.mTvBrand.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A single listener is stored; registering a new one replaces the previous one.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * The first argument is the record's code field, not its list position.
         */
        void onItemClick(String id, String status);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is returned unchanged, so a value other than 0, 1 or 2 matches no branch in
        // onCreateViewHolder.
        return items.get(position).getType();
    }

    /**
     * Holds the bottom spacer layout. onBindViewHolder's instanceof chain has no branch for it, so
     * it is never filled with data.
     */
    public class OccupyViewHolder extends RecyclerView.ViewHolder {

        public OccupyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the summary card's text views once per created view, so onBindViewHolder can reuse
     * them on recycling.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvType;
        TextView mTvContent;
        TextView mTvLabourPrice;
        TextView mTvBrandPrice;
        TextView mTvImpactHead;
        TextView mTvImpactContent;
        TextView mTvPerson;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.adapter_change_negotiation_item_name);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_item_type);
            mTvContent = itemView.findViewById(R.id.adapter_change_negotiation_item_content);
            mTvLabourPrice = itemView.findViewById(R.id.adapter_change_negotiation_item_labour_price);
            mTvBrandPrice = itemView.findViewById(R.id.adapter_change_negotiation_item_brand_price);
            mTvImpactHead = itemView.findViewById(R.id.adapter_change_negotiation_item_impact_head);
            mTvImpactContent = itemView.findViewById(R.id.adapter_change_negotiation_item_impact_content);
            mTvPerson = itemView.findViewById(R.id.adapter_change_negotiation_item_person);
        }
    }

    /**
     * Looks up the detail row's views, including the separator at position 0, once per created
     * view.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvType;
        TextView mTvContent;
        TextView mTvImpact;
        TextView mTvLabour;
        TextView mTvBrand;
        View mView;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_view);
            mTvName = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_name);
            mTvType = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_type);
            mTvContent = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_content);
            mTvImpact = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_impact);
            mTvLabour = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_labour);
            mTvBrand = itemView.findViewById(R.id.adapter_change_negotiation_item_deil_brand);
        }
    }

    /**
     * Pairs a view type with a record's raw JSON. Callers build one per row, with type 0 for the
     * spacer, 1 for a summary card and 2 for a detail row.
     */
    public static class ChangeList {
        int type;
        JSONObject jsonObject;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public ChangeList(int type, JSONObject bean) {
            this.type = type;
            this.jsonObject = bean;
        }

    }
}
