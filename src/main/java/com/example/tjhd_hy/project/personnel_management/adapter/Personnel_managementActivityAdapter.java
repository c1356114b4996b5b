/*
 * Shows a list whose first entry is a heading string and whose other entries are person JSON
 * strings. updataList replaces all state at once: the entries, the removal mode, the list of uids
 * to remove and the user's auth. In removal mode each row's checkbox edits the very list object
 * the caller passed. Outside it, an "RW" user sees an edit button that reports the row to the
 * listener.
 */
package com.example.tjhd_hy.project.personnel_management.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A project's people: first the project's name, then each person with positions and enterprise.
 * While removing, each person has a box that puts their uid in the removal list; otherwise a user
 * with "RW" can edit a person.
 */
public class Personnel_managementActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_PERSON = 1;
    private final Activity act;
    private ArrayList<String> items = new ArrayList<>();
    private boolean removing;
    private ArrayList<String> toRemove = new ArrayList<>();
    private String auth = "";
    private OnItemClickListener mListener;

    public Personnel_managementActivityAdapter(Activity act) {
        this.act = act;
    }

    public void updataList(ArrayList<String> items, boolean removing, ArrayList<String> toRemove, String auth) {
        // Null arguments become empty values, so binding and counting never meet null.
        this.items = items == null ? new ArrayList<>() : items;
        this.removing = removing;
        this.toRemove = toRemove == null ? new ArrayList<>() : toRemove;
        this.auth = auth == null ? "" : auth;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String type, String json, String name, String zhiwei, String enterprise_name);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the heading whatever it holds, so items must start with the title string.
        return position == 0 ? TYPE_HEAD : TYPE_PERSON;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(LayoutInflater.from(act).inflate(R.layout.change_details_adapter_title, parent, false));
        }
        return new PersonHolder(LayoutInflater.from(act).inflate(R.layout.adapter_personnel_management_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).mTitle.setText(items.get(position));
            return;
        }
        PersonHolder h = (PersonHolder) holder;
        String json = items.get(position);
        JSONObject person;
        try {
            person = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON binds as an empty object, and getStrVal then gives "" for every
            // field, so the row shows blanks.
            person = new JSONObject();
        }
        String uid = Utils_Json.getStrVal(person, "uid");
        String name = Utils_Json.getStrVal(person, "username");
        String enterprise = Utils_Json.getStrVal(person, "enterprise_name");
        JSONArray positions = Utils_Json.getJSONArrayVal(person, "position");
        // Positions are joined with 、, so ["A","B"] shows as "A、B". An empty or missing array
        // shows nothing.
        StringBuilder zhiwei = new StringBuilder();
        for (int i = 0; i < positions.length(); i++) {
            zhiwei.append(i == 0 ? "" : "、").append(positions.optString(i));
        }
        h.mName.setText(name);
        h.mPosition.setText(zhiwei);
        h.mEnterprise.setText(enterprise);
        h.mCheck.setVisibility(removing ? View.VISIBLE : View.GONE);
        // The old listener is cleared before setChecked. Otherwise restoring the box on a recycled
        // holder would fire the previous row's listener and change toRemove.
        h.mCheck.setOnCheckedChangeListener(null);
        h.mCheck.setChecked(toRemove.contains(uid));
        h.mCheck.setOnCheckedChangeListener((button, checked) -> {
            // Removing before adding keeps each uid in the list at most once, however often the
            // box is checked.
            toRemove.remove(uid);
            if (checked) {
                toRemove.add(uid);
            }
        });
        // The edit button shows only outside removal mode and only when auth is exactly "RW".
        h.mEdit.setVisibility(!removing && auth.equals("RW") ? View.VISIBLE : View.GONE);
        h.mEdit.setOnClickListener(v -> {
            if (mListener != null) {
                // The listener receives the bound position, the row's raw JSON and the same joined
                // position text that is shown.
                mListener.onItemClick(position, "编辑", json, name, zhiwei.toString(), enterprise);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the heading row, so an empty items list shows nothing at all.
        return items.size();
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;

        HeadHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.change_details_adapter_title_name);
        }
    }

    static class PersonHolder extends RecyclerView.ViewHolder {
        final TextView mName, mPosition, mEnterprise;
        final CheckBox mCheck;
        final Button mEdit;

        PersonHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_personnel_management_item_name);
            mPosition = view.findViewById(R.id.adapter_personnel_management_item_position);
            mEnterprise = view.findViewById(R.id.adapter_personnel_management_item_enterprise);
            mCheck = view.findViewById(R.id.adapter_personnel_management_item_check);
            mEdit = view.findViewById(R.id.adapter_personnel_management_item_edit);
        }
    }
}
