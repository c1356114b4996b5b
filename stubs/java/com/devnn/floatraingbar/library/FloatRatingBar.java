package com.devnn.floatraingbar.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the float rating bar library (not served): five stars drawn as squares, filled in
 * proportion to the rate (0 to 5, fractions included).
 */
public class FloatRatingBar extends View {
    private static final int STARS = 5;
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rate;

    public FloatRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filled.setColor(Color.parseColor("#FFA800"));
        empty.setColor(Color.parseColor("#E0E0E0"));
    }

    public void setRate(float rate) {
        this.rate = Math.max(0, Math.min(STARS, rate));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS * 3 / 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        float step = getWidth() / (float) STARS;
        for (int i = 0; i < STARS; i++) {
            float left = i * step;
            canvas.drawRect(left, 0, left + size, size, empty);
            float part = Math.max(0, Math.min(1, rate - i));
            if (part > 0) {
                canvas.drawRect(left, 0, left + size * part, size, filled);
            }
        }
    }
}
