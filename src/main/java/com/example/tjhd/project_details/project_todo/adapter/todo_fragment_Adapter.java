package com.example.tjhd.project_details.project_todo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.project_todo.tool.todo;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * A project's to-do list: group titles, then each item with its title, state and date. A log to
 * fill (type 6) reports its JSON, a material to control (type 10) its material number.
 */
public class todo_fragment_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_DIARY = 6;
    private static final int TYPE_MATERIAL_CONTROL = 10;
    private final Activity act;
    private ArrayList<todo> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public todo_fragment_Adapter(Activity act) {
        this.act = act;
    }

    /** The rows, and the project they belong to. */
    public void upDataList(ArrayList<todo> items, String project_id, String enterprise_eid, String enterprise_id,
                           String project_name, String global_id, Map<String, String> authMap, String duty) {
        this.items = items == null ? new ArrayList<>() : items;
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
            json = new JSONObject(row.getJson());
        } catch (JSONException e) {
            json = new JSONObject();
        }
        ItemHolder h = (ItemHolder) holder;
        String title = Utils_Json.getStrVal(json, "title");
        h.mTitle.setText(title.isEmpty() ? Utils_Json.getStrVal(json, "name") : title);
        h.mStatus.setText(Utils_Json.getStrVal(json, "status"));
        h.mDate.setText(Utils_Json.getStrVal(json, "date"));
        String materialNo = Utils_Json.getStrVal(json, "material_no");
        h.itemView.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            if (row.getType() == TYPE_DIARY) {
                mListener.onItemClick(position, row.getJson());
            } else if (row.getType() == TYPE_MATERIAL_CONTROL) {
                mListener.onCLGKItemClick(position, materialNo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;

        TitleHolder(View view) {
            super(view);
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
