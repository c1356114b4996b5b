/*
 * Binds a list of JSON strings, one string per row, in one of two modes fixed by the constructor.
 * TYPE 1 renders acceptance and rectification records, and TYPE 2 renders status filter entries
 * with their counts. getItemViewType returns the same TYPE for every position, so one adapter
 * instance never mixes row kinds. When mType is 整改, item rows switch to rectification mode: the
 * content becomes the title, a coloured tag appears, and the applicant and checker are hidden.
 * Taps go to the single OnItemClickListener, which must be set through setOnItemClickListener
 * before any row is tapped. In filter rows the status codes become labels that also select icons
 * from mMap.
 */
package com.example.tjhd.project_details.completion_acceptance.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletionAcceptanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> mData;
    /**
     * View-type codes. TYPE must equal one of them, because onCreateViewHolder returns null for
     * any other value.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SORT = 2;
    /**
     * View type returned for every position, fixed at construction.
     */
    private int TYPE;
    /**
     * Only the two-argument constructor sets this, and item-row binding calls equals on it, so
     * item lists need that constructor.
     */
    private String mType;
    private OnItemClickListener mListener;

    {
        // The instance initializer runs before either constructor body and maps filter labels to
        // icon drawables. Labels missing from the map fall back to the 全部 icon when bound.
        mMap = new HashMap<String, Integer>() {
            {
                put("全部", R.drawable.adapter_material_daily_state_item_all);
                put("待整改", R.drawable.adapter_material_daily_state_item_dzg);
                put("待验收", R.drawable.adapter_material_daily_state_item_dys);
                put("验收合格", R.drawable.adapter_material_daily_state_item_already_recognize_sample);
            }
        };
    }

    private final Map<String, Integer> mMap;

    public CompletionAcceptanceAdapter(int i, String type) {
        TYPE = i;
        mType = type;
    }

    public CompletionAcceptanceAdapter(int i) {
        TYPE = i;
    }

    /**
     * A null argument becomes an empty list; otherwise the caller's list is kept by reference, so
     * the caller's later changes show after the next notify.
     */
    public void updataList(ArrayList<String> mData) {
        if (mData == null) {
            this.mData = new ArrayList<>();
        } else {
            this.mData = mData;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_completion_acceptance_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_SORT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_material_daily_state_item, parent, false);
            return new SORTViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.mTv_tag.setVisibility(mType.equals("整改") ? View.VISIBLE : View.GONE);
            String type = "", name = "", apply = "", content = "", task = "", id = "", status = "", check = "";
            try {
                // Each row string is parsed again on every bind. If parsing fails, every field
                // stays "" and the row is still bound with empty values.
                JSONObject jsonObject = new JSONObject(mData.get(position));
                type = Utils_Json.getStrVal(jsonObject, "type");
                status = Utils_Json.getStrVal(jsonObject, "status");
                name = Utils_Json.getStrVal(jsonObject, "code");
                content = Utils_Json.getStrVal(jsonObject, "content");
                id = Utils_Json.getStrVal(jsonObject, "id");
                task = Utils_Json.getStrVal(jsonObject, "task");

                //              1-验收中，  2-整改中， 3-待提交， 4-验收合格
                if (status.equals("1")) {
                    status = "待验收";
                } else if (status.equals("2")) {
                    // Status 2 reads 待整改 in rectification mode and 整改中 elsewhere. Codes outside 1
                    // to 4 are shown as their raw text.
                    if (mType.equals("整改")) {
                        status = "待整改";
                    } else {
                        status = "整改中";
                    }
                } else if (status.equals("3")) {
                    status = "待提交";
                } else if (status.equals("4")) {
                    status = "验收合格";
                }

                //获取申请人
                apply = getUser(jsonObject, "apply_user");
                //获取验收人
                check = getUser(jsonObject, "check_user");
            } catch (JSONException e) {
            }
            if (mType.equals("整改")) {
                vh.mTv_name.setText(content);
                // Type "1" gives a blue 完工验收 tag, and any other type, including "", gives a teal
                // 竣工验收 tag.
                vh.mTv_tag.setText(type.equals("1") ? "完工验收" : "竣工验收");
                vh.mTv_tag.setTextColor(Color.parseColor(type.equals("1") ? "#409DFE" : "#4DE8C8"));
                vh.mTv_tag.setBackgroundColor(Color.parseColor(type.equals("1") ? "#ECF5FF" : "#E9FBF8"));
                vh.mTv_apply.setVisibility(View.GONE);
                vh.mTv_check.setVisibility(View.GONE);
            } else {
                String name2 = "";
                if (type.equals("1")) {
                    name2 = "完工验收";
                } else if (type.equals("2")) {
                    name2 = "竣工验收";
                } else if (type.equals("3")) {
                    name2 = "开业确认";
                }
                vh.mTv_name.setText(name2);
                // Only types 1 and 2 list the applicant and checker. For other types the applicant
                // is INVISIBLE, keeping its space, and the checker is GONE.
                if (type.equals("1") || type.equals("2")) {
                    vh.mTv_apply.setVisibility(View.VISIBLE);
                    vh.mTv_apply.setText("申请人：" + apply);

                    vh.mTv_check.setVisibility(View.VISIBLE);
                    vh.mTv_check.setText("验收人：" + check);
                } else {
                    vh.mTv_apply.setVisibility(View.INVISIBLE);
                    vh.mTv_check.setVisibility(View.GONE);
                }
            }
            // An empty task hides the whole day row.
            if (task.equals("")) {
                vh.mTv_day_linear.setVisibility(View.GONE);
            } else {
                vh.mTv_day_linear.setVisibility(View.VISIBLE);
                vh.mTv_day.setText(task);
            }
            // Type 3 rows hide the status. Other rows colour it green for 验收合格 and amber for
            // anything else.
            if (type.equals("3")) {
                vh.mTv_type.setVisibility(View.GONE);
            } else {
                vh.mTv_type.setVisibility(View.VISIBLE);
                vh.mTv_type.setText(status);
                vh.mTv_type.setTextColor(Color.parseColor(status.equals("验收合格") ? "#28DDC4" : "#FCB625"));
            }
            // Copies into final locals for the click listener; name holds the record's "code"
            // value and is delivered as the code argument.
            String finalType = type,finalName=name,finalId=id;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 3 rows report only position and code through onOpeningClick, and all
                    // other rows also pass the id through onItemClick. The position is the one
                    // captured at bind time.
                    if (finalType.equals("3")) {
                        mListener.onOpeningClick(position,finalName);
                    } else {
                        mListener.onItemClick(position,finalName,finalId);
                    }
                }
            });
        } else if (holder instanceof SORTViewHolder) {
            SORTViewHolder vh = (SORTViewHolder) holder;
            String number = "", status = "";
            try {
                JSONObject jsonObject = new JSONObject(mData.get(position));
                // getString throws on a missing key. When count is absent, status is never read
                // and the row shows 全部 with no number. For example {"count":5,"status":"2"} shows
                // "待整改   5".
                number = jsonObject.getString("count");
                status = jsonObject.getString("status");
            } catch (JSONException e) {
            }
            if (status.equals("")) {
                status = "全部";
            } else if (status.equals("2")) {
                status = "待整改";
            } else if (status.equals("1")) {
                status = "待验收";
            } else if (status.equals("4")) {
                status = "验收合格";
            }
            // The highlight background appears only on the first filter row.
            vh.mImageBg.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            vh.mContentTv.setText(status + "   " + number);
            // Unmapped labels, for example raw status "3", find no drawable and use the 全部 icon
            // instead.
            vh.mImage.setImageResource(mMap.get(status) == null ? mMap.get("全部") : mMap.get(status));
            String finalStatus = status;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the translated label, not the raw status code.
                    mListener.onSORTClick(position, finalStatus);
                }
            });
        }
    }

    /**
     * Joins the string elements of the array under key with "，". For example ["A","B"] gives
     * "A，B". A missing key or a non-array value gives "", and names read before an error are kept.
     */
    private String getUser(JSONObject jsonObject, String key) {
        String name = "";
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (name.equals("")) {
                    name = jsonArray.getString(i);
                } else {
                    name = name + "，" + jsonArray.getString(i);
                }
            }
        } catch (JSONException e) {

        }
        return name;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Reports 0 until updataList has supplied a list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_name;
        TextView mTv_type;
        TextView mTv_tag;
        TextView mTv_day;
        TextView mTv_apply;
        TextView mTv_check;
        LinearLayout mTv_day_linear;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTv_name = itemView.findViewById(R.id.adapter_completion_acceptance_item_name);
            mTv_type = itemView.findViewById(R.id.adapter_completion_acceptance_item_type);
            mTv_tag = itemView.findViewById(R.id.adapter_completion_acceptance_item_tag);
            mTv_day = itemView.findViewById(R.id.adapter_completion_acceptance_item_day);
            mTv_apply = itemView.findViewById(R.id.adapter_completion_acceptance_item_apply);
            mTv_check = itemView.findViewById(R.id.adapter_completion_acceptance_item_check);
            mTv_day_linear = itemView.findViewById(R.id.adapter_completion_acceptance_item_day_linear);
        }
    }

    public class SORTViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        ImageView mImageBg;
        TextView mContentTv;

        public SORTViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.adapter_material_daily_state_item_image);
            mContentTv = itemView.findViewById(R.id.adapter_material_daily_state_item_content);
            mImageBg = itemView.findViewById(R.id.adapter_material_daily_state_item_bg);
        }
    }

    /**
     * Callbacks for item taps, opening-confirmation taps and filter taps. The implementer must
     * supply all three.
     */
    public interface OnItemClickListener {
        void onItemClick(int position,String code,String id);

        void onOpeningClick(int position,String code);

        void onSORTClick(int position, String title);
    }
}
