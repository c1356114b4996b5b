/*
 * Holds the message JSON strings, their read flags and the server date, which updataList replaces
 * together and then redraws. Each bind parses its string, fills type, title and time, and shows
 * the unread dot from readList at the same position. A tap hands the listener the position, the
 * raw string and its id. readList needs at least as many entries as mData, because bind indexes
 * both with the same position.
 */
package com.example.tjhd.fragment.adapter;

import android.content.Context;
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
 * The message list. Each entry is one message as JSON text; readList holds "0" (unread, marked
 * with a dot) or "1" at the same index. A message sent on the server's date shows only its time.
 */
public class MainMessageAdapter extends RecyclerView.Adapter<MainMessageAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<String> mData = new ArrayList<>();
    private ArrayList<String> readList = new ArrayList<>();
    private String serverDate = "";
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onClick(int position, String message, String id);
    }

    public MainMessageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void updataList(ArrayList<String> mData, ArrayList<String> readList, String serverDate) {
        // A null list becomes empty; otherwise the given lists are kept by reference, not copied.
        this.mData = mData == null ? new ArrayList<>() : mData;
        this.readList = readList == null ? new ArrayList<>() : readList;
        // An empty date turns time shortening off, so every message shows its full created_at.
        this.serverDate = serverDate;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_main_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String message = mData.get(position);
        JSONObject json = null;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
        }
        holder.mType.setText(Utils_Json.getStrVal(json, "type"));
        holder.mTitle.setText(Utils_Json.getStrVal(json, "title"));
        String time = Utils_Json.getStrVal(json, "created_at");
        // The server-date prefix is cut off and the rest trimmed: with serverDate D, "D 09:30"
        // shows as "09:30", while a message from another day shows its full text.
        holder.mTime.setText(!serverDate.isEmpty() && time.startsWith(serverDate) ? time.substring(serverDate.length()).trim() : time);
        // Only the exact string "0" shows the dot; any other value hides it.
        holder.mUnread.setVisibility("0".equals(readList.get(position)) ? View.VISIBLE : View.GONE);
        String id = Utils_Json.getStrVal(json, "id");
        // position, message and id are captured at bind time and reach the listener unchanged.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(position, message, id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mType, mTitle, mTime;
        final View mUnread;

        ViewHolder(View view) {
            super(view);
            mType = view.findViewById(R.id.adapter_main_message_type);
            mTitle = view.findViewById(R.id.adapter_main_message_title);
            mTime = view.findViewById(R.id.adapter_main_message_time);
            mUnread = view.findViewById(R.id.adapter_main_message_unread);
        }
    }
}
