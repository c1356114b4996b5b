/*
 * A long press stores the pressed cell. From then on onTouchEvent consumes every touch until the
 * finger lifts or the gesture is cancelled. On lift, the cell under the finger is reported as the
 * target when it differs from the start.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.example.image.NoScrollGridView;

/**
 * A full-height grid whose cells can be moved: a long press picks a cell up, and letting go over
 * another cell reports the move from one position to the other.
 */
public class DragGridView extends NoScrollGridView {
    private OnChanageListener mListener;
    private int mDragFrom = AdapterView.INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            mDragFrom = position;
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
    }

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    public void setOnChangeListener(OnChanageListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a cell is held, no event reaches the parent's handling, so the grid neither
        // scrolls nor clicks.
        if (mDragFrom != AdapterView.INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Lifting off every cell, or over the starting cell, ends the drag without a
                // report. Moving from 2 to 5 reports onChange(2, 5).
                if (to != AdapterView.INVALID_POSITION && to != mDragFrom && mListener != null) {
                    mListener.onChange(mDragFrom, to);
                }
                mDragFrom = AdapterView.INVALID_POSITION;
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mDragFrom = AdapterView.INVALID_POSITION;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
