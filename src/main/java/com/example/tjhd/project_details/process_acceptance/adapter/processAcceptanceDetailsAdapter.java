/*
 * Renders an acceptance bill as a list of typed rows, each a DataBean whose type picks the layout
 * and how its content is read. Type 100 uses a plain end layout and 4 the filter bar; every other
 * type shares one head, body and grid layout and is filled by a switch on the type. The caller
 * builds the rows and chooses the filter: a filter tap only reports the chosen name, and the
 * highlight moves when the caller passes it back through upDataList.
 */
package com.example.tjhd.project_details.process_acceptance.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.image.NoScrollGridView;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An acceptance bill's rows: 4 its result with the filter (全部, 合格, 不合格), 1 a heading, 2 an
 * item to accept with its state, 3 a step of the flow with the person's role, 5 the remark, 6 the
 * paper receipt's files, 100 the end. Choosing a filter reports it.
 */
public class processAcceptanceDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filter names in the same order as the three filter view ids in onBindViewHolder; each name
     * is both compared with screening and reported on tap.
     */
    private static final String[] FILTERS = {"全部", "合格", "不合格"};
    /**
     * Indexed by an item's status after clamping to 0 to 4; index 0 shows empty text.
     */
    private static final String[] STATES = {"", "未申请", "申请中", "不合格", "合格"};
    private final Activity act;
    private ArrayList<DataBean> items = new ArrayList<>();
    private String screening = "全部";
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(String screening);
    }

    /** A row: its type, its text or JSON, the flow step's role and whether it shows its heading. */
    public static class DataBean {
        /**
         * getItemViewType returns this as is, so rows of equal type share recycled views.
         */
        private final int type;
        /**
         * Plain text for headings and remarks, a JSON object for items and flow steps, a JSON
         * array of files for the receipt.
         */
        private final String content;
        /**
         * Empty unless set by the four-argument constructor; only flow step rows read it.
         */
        private String role = "";
        private boolean showTitle;

        public DataBean(int type, String content) {
            this.type = type;
            this.content = content;
        }

        public DataBean(int type, String content, boolean showTitle) {
            this(type, content);
            this.showTitle = showTitle;
        }

        public DataBean(int type, String content, String role, boolean showTitle) {
            this(type, content, showTitle);
            this.role = role;
        }
    }

    public processAcceptanceDetailsAdapter(Activity act) {
        this.act = act;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A null list becomes empty; screening is stored as given and matched against FILTERS, so a
     * value outside them highlights no filter.
     */
    public void upDataList(ArrayList<DataBean> items, String screening) {
        this.items = items == null ? new ArrayList<>() : items;
        this.screening = screening;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types other than 100 and 4 share one layout, so 1, 2, 3, 5 and 6 are told apart only
        // when bound.
        int layout = viewType == 100 ? R.layout.act_moren_hui : viewType == 4 ? R.layout.adapter_process_acceptance_filter
                : R.layout.adapter_change_details_text;
        // A bare holder: views are looked up from itemView on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(act).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataBean item = items.get(position);
        View view = holder.itemView;
        if (item.type == 100) {
            return;
        }
        if (item.type == 4) {
            int[] ids = {R.id.adapter_process_acceptance_filter_all, R.id.adapter_process_acceptance_filter_pass, R.id.adapter_process_acceptance_filter_fail};
            for (int i = 0; i < ids.length; i++) {
                TextView filter = view.findViewById(ids[i]);
                String name = FILTERS[i];
                // Every filter is set selected or not on each bind, so a recycled bar never keeps
                // an old highlight.
                filter.setSelected(name.equals(screening));
                filter.setTextColor(act.getResources().getColor(name.equals(screening) ? R.color.c409dfe : R.color.c666666));
                // The lambda keeps this filter's own name; screening itself changes only through
                // upDataList.
                filter.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemClick(name);
                    }
                });
            }
            return;
        }
        TextView head = view.findViewById(R.id.adapter_change_details_text_head);
        TextView body = view.findViewById(R.id.adapter_change_details_text_body);
        NoScrollGridView grid = view.findViewById(R.id.adapter_change_details_text_grid);
        // Hidden first so a recycled row that showed receipt files loses its grid; only the
        // receipt case shows it again.
        grid.setVisibility(View.GONE);
        JSONObject json;
        // Content is parsed for every type; headings, remarks and the file array are not JSON
        // objects and leave json empty, and those cases do not read it.
        try {
            json = new JSONObject(item.content);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        switch (item.type) {
            case 1:
                head.setText(item.content);
                body.setText("");
                break;
            case 2:
                head.setText(Utils_Json.getStrVal(json, "name"));
                // An empty status counts as 0, others are clamped to 0 to 4: 3 gives 不合格, 9 gives
                // 合格 and -2 empty text.
                int state = Math.max(0, Math.min(4, Utils_Json.getStrVal(json, "status").isEmpty() ? 0 : Integer.parseInt(Utils_Json.getStrVal(json, "status"))));
                body.setText(STATES[state]);
                break;
            case 3:
                // A flow step shows its role before the user name, and its content above its time.
                head.setText(item.role + "：" + Utils_Json.getStrVal(json, "username"));
                body.setText(Utils_Json.getStrVal(json, "content") + "\n" + Utils_Json.getStrVal(json, "created_at"));
                break;
            case 5:
                head.setText("备注");
                body.setText(item.content);
                break;
            // Any type not listed above, not only 6, is read as the receipt: a JSON array of
            // objects with url and name.
            default:
                head.setText("纸质回执");
                body.setText("");
                ArrayList<String> urls = new ArrayList<>(), names = new ArrayList<>();
                try {
                    JSONArray files = new JSONArray(item.content);
                    for (int i = 0; i < files.length(); i++) {
                        // urls and names stay paired by index for the grid adapter; content that
                        // is not an array leaves both empty, so the grid shows no files.
                        urls.add(Utils_Json.getStrVal(files.optJSONObject(i), "url"));
                        names.add(Utils_Json.getStrVal(files.optJSONObject(i), "name"));
                    }
                } catch (JSONException ignored) {
                }
                grid.setVisibility(View.VISIBLE);
                grid.setAdapter(new Image_File_GridAdapter(act, urls, names, act));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
