/*
 * ViewPager whose swiping is turned off by setNoScroll(true). Both touch hooks then return false,
 * so the pager neither intercepts nor consumes touches, and child views still receive them.
 */
package com.example.tjhd.project_details.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages that can be kept from swiping.
 */
public class project_viewPager extends ViewPager {
    private boolean noScroll;

    public project_viewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
