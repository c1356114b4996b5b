/*
 * Binds a list of JSON strings, one per partner, to rows that show the name, grade and average
 * score, and reports the partner's eid on a tap. updataList swaps in a whole new list and redraws
 * every row. Each bind parses its string again, so the list holds text and not parsed objects.
 */
package com.example.tjhd.multiple_projects.evaluation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The partners of a project (builders or suppliers) with their grade and score; a tap reports the
 * partner's eid.
 */
public class project_evaluation_list_adapter extends RecyclerView.Adapter<project_evaluation_list_adapter.ViewHolder> {
    private final Activity act;
    /**
     * Starts empty, so getItemCount is 0 before the first updataList; a null list passed to
     * updataList also becomes an empty one.
     */
    private ArrayList<String> items = new ArrayList<>();
    private OnItemClickListener mListener;

    public project_evaluation_list_adapter(Activity act) {
        this.act = act;
    }

    public void updataList(ArrayList<String> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.adapter_project_evaluation_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item;
        try {
            // A string that is not a JSON object falls back to an empty object. The row is still
            // bound, with whatever Utils_Json.getStrVal gives for absent keys.
            item = new JSONObject(items.get(position));
        } catch (JSONException e) {
            item = new JSONObject();
        }
        String eid = Utils_Json.getStrVal(item, "partner_eid");
        holder.mName.setText(Utils_Json.getStrVal(item, "name"));
        holder.mGrade.setText(Utils_Json.getStrVal(item, "competence_key"));
        // The score text is the avg_score value with 分 appended, so 4.5 shows as 4.5分.
        holder.mScore.setText(Utils_Json.getStrVal(item, "avg_score") + "分");
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is the one captured at bind time, and the eid travels in the
                // listener's name argument.
                mListener.onItemClick(position, eid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName, mGrade, mScore;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_project_evaluation_list_name);
            mGrade = view.findViewById(R.id.adapter_project_evaluation_list_grade);
            mScore = view.findViewById(R.id.adapter_project_evaluation_list_score);
        }
    }
}
