package com.example.tjhd.change_order.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The first page of a DragLayout: a scroll view that tells whether it stands at its end.
 */
public class CustScrollView extends ScrollView {

    public CustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether nothing more is below. */
    public boolean atBottom() {
        return getChildCount() == 0 || getScrollY() + getHeight() >= getChildAt(0).getHeight();
    }
}
