/*
 * A pull-to-refresh layout that stops intercepting a gesture once it turns sideways, so a child
 * can take horizontal drags. Each ACTION_DOWN records the start point and clears the flag. A move
 * is sideways when its horizontal distance exceeds both the touch slop and the vertical distance,
 * and the flag then holds until the next down.
 */
package com.example.tjhd.project_details.starts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh that leaves sideways drags to what it holds (the module pages).
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean sideways;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                // E.g. slop 16, dx 20, dy 5 makes the move sideways; dx 20 with dy 30 leaves it to
                // the refresh layout.
                if (sideways || (dx > touchSlop && dx > Math.abs(ev.getY() - startY))) {
                    sideways = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
