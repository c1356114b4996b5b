/*
 * Binds a list of Look_change rows, each row's type choosing its layout and its text. Type 0 shows
 * a section title, and type 100 inflates a separate layout that gets nothing bound. Every other
 * type uses TextHolder and reads its text from the row's JSON: 1 is the bill summary, 2 a detail
 * with cost lines and files, 5 a flow step, 3 the prompt to see history, and any other type a
 * history version. updataList swaps the rows and the isBrand flag together and redraws the whole
 * list.
 */
package com.example.tjhd.change_order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.change_order.constructor.Look_change;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A change's details (Look_change rows): section titles, the bill, each detail as it stands now
 * with its cost lines and files, the steps of the flow, the history folded or its earlier versions, and the end. The
 * brand's side (isBrand) sees the amounts without the builder's raise (total2).
 */
public class ChangeDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity act;
    private ArrayList<Look_change> items = new ArrayList<>();
    /**
     * When set, price2 and total2 are shown in place of price and total, but only where the JSON
     * has those keys.
     */
    private boolean isBrand;

    public ChangeDetailsAdapter(Activity act) {
        this.act = act;
    }

    public void updataList(ArrayList<Look_change> items, boolean isBrand) {
        // A null list is treated as empty, so the count becomes 0.
        this.items = items == null ? new ArrayList<>() : items;
        this.isBrand = isBrand;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(act);
        // Type 100 gets a plain holder, so onBindViewHolder returns before binding anything for
        // it.
        if (viewType == 0) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.change_details_adapter_title, parent, false)) {
            };
        } else if (viewType == 100) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.act_moren_hui, parent, false)) {
            };
        }
        // Every type other than 0 and 100 lands here, history versions included.
        return new TextHolder(inflater.inflate(R.layout.adapter_change_details_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Look_change item = items.get(position);
        if (item.getType() == 0) {
            ((TextView) holder.itemView.findViewById(R.id.change_details_adapter_title_name)).setText(item.getTitle());
            return;
        }
        if (!(holder instanceof TextHolder)) {
            return;
        }
        TextHolder h = (TextHolder) holder;
        // The row's JSON comes from its object if set, else it is parsed from its string; text
        // that cannot be parsed gives an empty object, so the lookups below find no keys.
        JSONObject json = item.getObject();
        if (json == null) {
            try {
                json = new JSONObject(item.getJson());
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }
        // Holders are recycled, so the grid is hidden first and only a type-2 row with files shows
        // it again.
        h.mGrid.setVisibility(View.GONE);
        switch (item.getType()) {
            case 1:
                // The days are worded as the change list words them: -2 is 延期2天.
                int days = Util.convertInt(Utils_Json.getStrVal(json, "days"));
                h.mHead.setText(Utils_Json.getStrVal(json, "reason"));
                h.mBody.setText("单据编号：" + Utils_Json.getStrVal(json, "code") + "\n状态：" + Utils_Json.getStrVal(json, "status")
                        + "\n影响工期：" + (days < 0 ? "延期" : days == 0 ? "正常" : "提前") + Math.abs(days) + "天\n费用合计：￥" + total(json));
                break;
            case 2:
                // Uses the detail as it stands now: "after" if present, then "before", else the
                // object itself.
                json = json.has("after") ? json.optJSONObject("after") : json.has("before") ? json.optJSONObject("before") : json;
                h.mHead.setText(item.getTitle());
                StringBuilder body = new StringBuilder(Utils_Json.getStrVal(json, "content"));
                JSONArray cost = Utils_Json.getJSONArrayVal(json, "cost");
                for (int i = 0; i < cost.length(); i++) {
                    JSONObject line = cost.optJSONObject(i);
                    // Each cost line becomes "name  quantityunit × ￥price"; for example, name 地砖,
                    // quantity 3, unit 块 and price 20 give "地砖  3块 × ￥20".
                    body.append("\n").append(Utils_Json.getStrVal(line, "name")).append("  ").append(Utils_Json.getStrVal(line, "quantity"))
                            .append(Utils_Json.getStrVal(line, "unit")).append(" × ￥").append(Utils_Json.getStrVal(line, isBrand && line.has("price2") ? "price2" : "price"));
                }
                h.mBody.setText(body);
                ArrayList<String> urls = new ArrayList<>(), names = new ArrayList<>();
                JSONArray files = Utils_Json.getJSONArrayVal(json, "files");
                for (int i = 0; i < files.length(); i++) {
                    urls.add(Utils_Json.getStrVal(files.optJSONObject(i), "url"));
                    names.add(Utils_Json.getStrVal(files.optJSONObject(i), "name"));
                }
                // The grid adapter is set even when hidden, so a row with no files shows nothing.
                h.mGrid.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
                h.mGrid.setAdapter(new Image_File_GridAdapter(act, urls, names, act));
                break;
            case 5:
                h.mHead.setText(step(item, json));
                h.mBody.setText(item.getDate());
                break;
            case 3:
                h.mHead.setText("上拉查看历史版本");
                h.mBody.setText("");
                break;
            default:
                // The title holds a zero-based version number and is shown plus one: title "0"
                // reads 历史版本 1.
                h.mHead.setText("历史版本 " + (Integer.parseInt(item.getTitle()) + 1));
                h.mBody.setText(Utils_Json.getStrVal(json, "reason") + "  ￥" + total(json) + "\n" + item.getDate());
                break;
        }
    }

    private String total(JSONObject json) {
        // Brand side prefers total2; a missing or empty value is shown as "0.00".
        String total = Utils_Json.getStrVal(json, isBrand && json.has("total2") ? "total2" : "total");
        return total.isEmpty() ? "0.00" : total;
    }

    /** Who the step is and where the flow stands there. */
    private static String step(Look_change item, JSONObject json) {
        String name = Utils_Json.getStrVal(json, json.has("username") ? "username" : "created_name");
        if (item.getWhich() == 1) {
            return name + "  提交" + (item.getStatus().equals("1") ? "（已撤回）" : "");
        } else if (item.getStatus().equals("待调整") || item.getStatus().equals("待确认")) {
            return item.getStatus();
        } else if (json.has("result")) {
            return name + "  " + (Utils_Json.getStrVal(json, "result").equals("1") ? "通过" : "驳回") + " " + Utils_Json.getStrVal(json, "opinion");
        } else if (item.getWhich() == 2 && item.getStatus().equals("1")) {
            return "已撤回";
        }
        return name + (item.getCurrent() == 1 ? "  审批中" : "  待审批");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        /**
         * Head, body and file grid are found once per holder and reused on each bind.
         */
        final TextView mHead, mBody;
        final NoScrollGridView mGrid;

        TextHolder(View view) {
            super(view);
            mHead = view.findViewById(R.id.adapter_change_details_text_head);
            mBody = view.findViewById(R.id.adapter_change_details_text_body);
            mGrid = view.findViewById(R.id.adapter_change_details_text_grid);
        }
    }
}
