/*
 * Shows an image clipped to a rounded rectangle with 4dp corners, the outline rebuilt from the
 * view's current width and height.
 */
package com.example.tjhd.project_details.procurement.image;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners.
 */
public class RadiuImageView extends AppCompatImageView {

    public RadiuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels: at density 2.0 the radius is 8px.
        float radius = 4 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
