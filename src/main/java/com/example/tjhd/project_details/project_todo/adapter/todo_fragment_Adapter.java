/*
 * Shows a project's to-do rows as group titles and items, and routes a tap on an item by its type.
 * upDataList sets the rows and the project values the intents need. onBindViewHolder fills an item
 * from the JSON in its row; on tap it either reports the row to the listener (types 6 and 10) or
 * asks record for an Intent and starts it. No tap does anything until a listener is set, even for
 * rows that open screens.
 */
package com.example.tjhd.project_details.project_todo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.change_order.ChangeDetailsActivity;
import com.example.tjhd.project_details.completion_acceptance.AcceptanceRectificationDetailsActivity;
import com.example.tjhd.project_details.material_tracking.CustOrderDetailsActivity;
import com.example.tjhd.project_details.process_acceptance.processAcceptanceDetailsActivity;
import com.example.tjhd.project_details.settlementManagement.CompletionSettlementDetailsActivity;
import com.example.tjhd.project_details.settlementManagement.SettlementConfirmationBookActivity;
import com.example.tjhd.project_details.project_todo.tool.todo;
import com.example.tjhd.questions_submitted.Look_question_Activity;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * A project's to-do list: group titles, then each item with its title, state and date. A log to
 * fill (type 6) reports its JSON, a material to control (type 10) its material number; the other
 * records open their screens as the backlog opens them.
 */
public class todo_fragment_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type of group titles, also used as their view type.
     */
    private static final int TYPE_TITLE = 0;
    /**
     * Item types that are handed to the listener instead of opening a screen.
     */
    private static final int TYPE_DIARY = 6;
    private static final int TYPE_MATERIAL_CONTROL = 10;
    private final Activity act;
    /**
     * Rows in display order; a position indexes this list directly.
     */
    private ArrayList<todo> items = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Project values copied into the intents record builds; empty until upDataList runs.
     */
    private String project_id = "", global_id = "", duty = "";

    public todo_fragment_Adapter(Activity act) {
        this.act = act;
    }

    /** The rows, and the project they belong to. */
    public void upDataList(ArrayList<todo> items, String project_id, String enterprise_eid, String enterprise_id,
                           String project_name, String global_id, Map<String, String> authMap, String duty) {
        // A null list becomes an empty one, so getItemCount returns 0.
        this.items = items == null ? new ArrayList<>() : items;
        this.project_id = project_id;
        this.global_id = global_id;
        this.duty = duty;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, String gson);

        void onCLGKItemClick(int pos, String material_no);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Items share one layout under view type 1, whatever their row type; rows of types 0, 6
        // and 3 map to view types 0, 1 and 1.
        return items.get(position).getType() == TYPE_TITLE ? TYPE_TITLE : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(LayoutInflater.from(act).inflate(R.layout.change_details_adapter_title, parent, false));
        }
        return new ItemHolder(LayoutInflater.from(act).inflate(R.layout.adapter_todo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        todo row = items.get(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).mTitle.setText(row.getJson());
            return;
        }
        JSONObject json;
        try {
            // An item whose json does not parse binds from an object with no keys.
            json = new JSONObject(row.getJson());
        } catch (JSONException e) {
            json = new JSONObject();
        }
        ItemHolder h = (ItemHolder) holder;
        String title = Utils_Json.getStrVal(json, "title");
        // The title falls back to the name field when title is empty.
        h.mTitle.setText(title.isEmpty() ? Utils_Json.getStrVal(json, "name") : title);
        h.mStatus.setText(Utils_Json.getStrVal(json, "status"));
        h.mDate.setText(Utils_Json.getStrVal(json, "date"));
        String materialNo = Utils_Json.getStrVal(json, "material_no");
        // json is assigned in both the try and the catch, so it is not effectively final; this
        // copy lets the click lambda capture it.
        JSONObject opened = json;
        h.itemView.setOnClickListener(v -> {
            // With no listener set a tap does nothing, even for rows that record could open.
            if (mListener == null) {
                return;
            }
            if (row.getType() == TYPE_DIARY) {
                // The diary row sends its raw json string, not the parsed object.
                mListener.onItemClick(position, row.getJson());
            } else if (row.getType() == TYPE_MATERIAL_CONTROL) {
                mListener.onCLGKItemClick(position, materialNo);
            } else {
                // Other types open a screen only when record has a case for them; a null Intent
                // means the tap is ignored.
                Intent record = record(row.getType(), opened);
                if (record != null) {
                    act.startActivity(record);
                }
            }
        });
    }

    /** The screen that the backlog opens for a record of the row's kind, or null for none. */
    private Intent record(int type, JSONObject json) {
        // code is read once for the cases that need it; type 2 uses ordersn and type 9 uses
        // main_id instead.
        String code = Utils_Json.getStrVal(json, "code");
        switch (type) {
            case 2:
                return new Intent(act, CustOrderDetailsActivity.class).putExtra("ordersn", Utils_Json.getStrVal(json, "ordersn"));
            case 3:
                // The question screen takes the project id under the key xm_id.
                return new Intent(act, Look_question_Activity.class).putExtra("code", code).putExtra("xm_id", project_id);
            case 4:
                return new Intent(act, ChangeDetailsActivity.class).putExtra("code", code).putExtra("project_id", project_id).putExtra("global_id", global_id);
            case 9:
                return new Intent(act, processAcceptanceDetailsActivity.class).putExtra("project_id", project_id).putExtra("main_id", Utils_Json.getStrVal(json, "main_id"));
            case 11:
                // Type 11 opens its record as a 竣工验收 rectification, with showRight set to the text
                // "true".
                return new Intent(act, AcceptanceRectificationDetailsActivity.class).putExtra("code", code).putExtra("duty", duty)
                        .putExtra("type", "竣工验收").putExtra("global_id", global_id).putExtra("showRight", "true");
            case 12:
                // Type 12 splits on kind: 竣工结算 opens the completion settlement with project id,
                // global id and duty, and any other kind opens the confirmation book with code
                // alone.
                return Utils_Json.getStrVal(json, "kind").equals("竣工结算")
                        ? new Intent(act, CompletionSettlementDetailsActivity.class).putExtra("code", code).putExtra("project_id", project_id)
                        .putExtra("global_id", global_id).putExtra("duty", duty)
                        : new Intent(act, SettlementConfirmationBookActivity.class).putExtra("code", code);
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;

        TitleHolder(View view) {
            super(view);
            // Title rows reuse the change-details title layout and its name view.
            mTitle = view.findViewById(R.id.change_details_adapter_title_name);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView mTitle, mStatus, mDate;

        ItemHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.adapter_todo_item_title);
            mStatus = view.findViewById(R.id.adapter_todo_item_status);
            mDate = view.findViewById(R.id.adapter_todo_item_date);
        }
    }
}
