/*
 * Shows a flat list of ItemData rows for creating a deposit, where each row's type picks the
 * layout. Type 0 inflates a title row that shows only the head text, and type 1 inflates a
 * head/content pair. upDataList swaps in a new list and redraws every row.
 */
package com.example.tjhd.project_details.project_fund_management.security_deposit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;

//新建押金的列表适配器
public class NewSecurityDepositAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until upDataList is first called; getItemCount reports 0 in that case, so no row is
     * requested.
     */
    private ArrayList<ItemData> items;

    public void upDataList(ArrayList<ItemData> items) {
        // A null list becomes an empty one, and a given list is stored directly rather than
        // copied.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }
    /**
     * These values must match the type stored in each ItemData.
     */
    private static final int TYPE_TITLE = 0; // 标题类型
    private static final int TYPE_ITEM = 1;  // 内容类型
    public static class ItemData {
        private int type; // 0-标题, 1-内容
        private String head;
        private String content;
        public ItemData(int type, String head, String content) {
            this.type = type;
            this.head = head;
            this.content = content;
        }

        public int getType() { return type; }
        public String getHead() { return head; }
        public String getContent() { return content; }
    }
    @Override
    public int getItemViewType(int position) {
        // The row's own type is the view type, so a title row and a content row never share a
        // recycled holder.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.change_details_adapter_title, parent, false);
            return new mVH_TITLE(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_new_security_deposit_item, parent, false);
            return new mVH_ITEM(view);
        }
        return null;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemData data = items.get(position);

        // The branch is chosen by holder class, so a content row's content text is ignored when
        // its type is the title type.
        if (holder instanceof mVH_TITLE) {
            mVH_TITLE headHolder = (mVH_TITLE) holder;
            headHolder.mTv_name.setText(data.getHead());

        } else if (holder instanceof mVH_ITEM) {
            mVH_ITEM itemHolder = (mVH_ITEM) holder;
            itemHolder.mTvHead.setText(data.getHead());
            itemHolder.mTvContent.setText(data.getContent());
        }


    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    //标题行的ViewHolder
    public class mVH_TITLE extends RecyclerView.ViewHolder {
        TextView mTv_name;

        public mVH_TITLE(View itemView) {
            super(itemView);
            mTv_name = itemView.findViewById(R.id.change_details_adapter_title_name);
        }
    }
    public class mVH_ITEM extends RecyclerView.ViewHolder {
        TextView mTvHead;//标题
        TextView mTvContent;//内容
        public mVH_ITEM(View itemView) {
            super(itemView);
            mTvHead = itemView.findViewById(R.id.adapter_new_security_deposit_item_head);
            mTvContent = itemView.findViewById(R.id.adapter_new_security_deposit_item_content);

        }
    }
}
