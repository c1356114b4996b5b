/*
 * Calls the listener each time the field gains focus, after the normal focus handling has run.
 * Losing focus reports nothing.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that tells its listener when it gains focus.
 */
public class BaseEditText extends AppCompatEditText {
    private OnMyClickListener mListener;

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnMyClickListener {
        void onMyClick();
    }

    public void setOnMyFocusChangeListenerr(OnMyClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Tapping a field that already has focus doesn't call the listener again, because its
        // focus does not change.
        if (focused && mListener != null) {
            mListener.onMyClick();
        }
    }
}
