/*
 * updataList flattens each comment's JSON into rows: one for the comment, then one for each child
 * reply, each row holding the top comment and the reply. An optional heading takes position 0, so
 * every bound position shifts by one while it is shown. Reply rows read "username 回复
 * reply_username" and are indented 48 pixels. The click listener is attached only when canReply is
 * set.
 */
package com.example.tjhd.questions_submitted.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Comments with their replies, under a heading with their count. Each comment is JSON: id,
 * username, content, created_at and children (replies, with reply_username). When replying is
 * allowed, a tap on a comment or reply reports the comment's id and the tapped one's id.
 */
public class Look_comments_question_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_COMMENT = 1;

    private final Activity act;
    /** A question's comments (true) or a construction log's (false): only the heading differs. */
    private final boolean isQuestion;
    /** Each shown row: the top comment's JSON, and the reply's JSON for a reply row. */
    private final ArrayList<JSONObject[]> rows = new ArrayList<>();
    /**
     * True only when show is "1" and there is at least one row.
     */
    private boolean showHead;
    /**
     * Shown in the heading as given, not counted from the rows.
     */
    private String count = "";
    private boolean canReply;
    private OnItemTypeClickListener mListener;

    public Look_comments_question_Adapter(Activity act) {
        this(act, true);
    }

    public Look_comments_question_Adapter(Activity act, boolean isQuestion) {
        this.act = act;
        this.isQuestion = isQuestion;
    }

    /**
     * comments: each comment's JSON; show "1" shows the heading with count; canReply makes the
     * rows answer taps.
     */
    public void updataList(ArrayList<String> comments, String show, String count, boolean canReply) {
        // The rows are rebuilt from scratch on each call.
        rows.clear();
        if (comments != null) {
            for (String comment : comments) {
                try {
                    JSONObject top = new JSONObject(comment);
                    // A null second slot marks a top comment; a comment with two children adds
                    // three rows, the comment and then both replies in order.
                    rows.add(new JSONObject[]{top, null});
                    JSONArray children = Utils_Json.getJSONArrayVal(top, "children");
                    for (int i = 0; i < children.length(); i++) {
                        rows.add(new JSONObject[]{top, children.getJSONObject(i)});
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        // show must not be null; e.g. show "1" with no comments gives no heading and zero items.
        this.showHead = show.equals("1") && !rows.isEmpty();
        this.count = count;
        this.canReply = canReply;
        notifyDataSetChanged();
    }

    public interface OnItemTypeClickListener {
        void onItemTypeClick(int position, String id, String mId);
    }

    public void setOnItemTypeClickListener(OnItemTypeClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the heading.
        return showHead && position == 0 ? TYPE_HEAD : TYPE_COMMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(LayoutInflater.from(act).inflate(R.layout.change_details_adapter_title, parent, false));
        }
        return new CommentHolder(LayoutInflater.from(act).inflate(R.layout.adapter_look_comments_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).mTitle.setText((isQuestion ? "问题评论（" : "日志评论（") + count + "）");
            return;
        }
        // With the heading shown, position 3 reads rows entry 2.
        JSONObject[] row = rows.get(showHead ? position - 1 : position);
        JSONObject shown = row[1] == null ? row[0] : row[1];
        CommentHolder h = (CommentHolder) holder;
        String name = Utils_Json.getStrVal(shown, "username");
        if (row[1] != null) {
            name = name + " 回复 " + Utils_Json.getStrVal(shown, "reply_username");
        }
        h.mName.setText(name);
        h.mContent.setText(Utils_Json.getStrVal(shown, "content"));
        h.mTime.setText(Utils_Json.getStrVal(shown, "created_at"));
        // Setting 0 on top comments undoes a reply's indent when a holder is reused; the end
        // padding is 0 either way.
        h.itemView.setPadding(row[1] == null ? 0 : 48, h.itemView.getPaddingTop(), 0, h.itemView.getPaddingBottom());
        // A null listener when replying is off also clears one a reused holder had.
        h.itemView.setOnClickListener(canReply ? v -> {
            if (mListener != null) {
                // The position is the adapter position at bind time, the heading included.
                mListener.onItemTypeClick(position, Utils_Json.getStrVal(row[0], "id"), Utils_Json.getStrVal(shown, "id"));
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return rows.size() + (showHead ? 1 : 0);
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;

        HeadHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.change_details_adapter_title_name);
        }
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView mName, mContent, mTime;

        CommentHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.adapter_look_comments_item_name);
            mContent = view.findViewById(R.id.adapter_look_comments_item_content);
            mTime = view.findViewById(R.id.adapter_look_comments_item_time);
        }
    }
}
