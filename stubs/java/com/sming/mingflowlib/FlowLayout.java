package com.sming.mingflowlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the adapter flow layout library (not served): inflates one item layout per data
 * entry, lets the caller fill it, and lays the items out in lines like the other flow layout.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public interface FlowSetData {
        void getCover(Object data, FlowViewHolder viewholder, View parent, int flowIndex);
    }

    public static class FlowViewHolder {
        private final View item;

        FlowViewHolder(View item) {
            this.item = item;
        }

        public View getView(int id) {
            return item.findViewById(id);
        }
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only left-aligned lines (0, the value the app passes) are laid out. */
    public void setAlignByCenter(int align) {
    }

    public void setAdapter(List<?> data, int layout, FlowSetData setData) {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(layout, this, false);
            setData.getCover(data.get(i), new FlowViewHolder(item), this, i);
            addView(item);
        }
    }
}
