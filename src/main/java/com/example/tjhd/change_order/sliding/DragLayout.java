/*
 * Watches vertical drags over its first child. On touch-down it records the Y. Once a move has
 * gone up by more than the touch slop while that child is at its bottom, it takes the gesture
 * over; a release still past the slop calls the listener. downY is shared between intercepting and
 * handling, so onTouchEvent measures from the point where the gesture started.
 */
package com.example.tjhd.change_order.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a page that scrolls (a CustScrollView): pulling up once its end is reached asks for the
 * next page, which the listener adds below.
 */
public class DragLayout extends LinearLayout {
    /**
     * The system's scaled touch slop in pixels: how far a finger has to move before it counts as a
     * drag.
     */
    private final int touchSlop;
    private float downY;
    private ShowNextPageNotifier notifier;

    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(ShowNextPageNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && downY - event.getY() > touchSlop && pageAtEnd()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && downY - event.getY() > touchSlop && notifier != null) {
            notifier.onDragNext();
        }
        // Every event is consumed, so the rest of the gesture, up to ACTION_UP, is delivered here.
        return true;
    }

    private boolean pageAtEnd() {
        // Having no child, or a first child that is not a CustScrollView, counts as being at the
        // end.
        return getChildCount() == 0 || !(getChildAt(0) instanceof CustScrollView) || ((CustScrollView) getChildAt(0)).atBottom();
    }
}
