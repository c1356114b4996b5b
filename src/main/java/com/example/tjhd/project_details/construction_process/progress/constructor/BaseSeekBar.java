/*
 * Wraps the platform seek-bar listener so that each progress change also reports a pixel offset.
 * The offset is the track width (view width less left and right padding) scaled by progress over
 * max. Start and stop tracking pass straight through.
 */
package com.example.tjhd.project_details.construction_process.progress.constructor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that also tells its listener where the thumb stands (in pixels from the bar's left),
 * for the label that follows the thumb.
 */
public class BaseSeekBar extends AppCompatSeekBar {

    public interface OnIndicatorSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float progressFloat);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any listener set before. fromUser is dropped, so changes made by setProgress in
     * code are reported as well.
     */
    public void setOnSeekBarChangeListener(OnIndicatorSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                // For example, width 500 with 25 px padding on each side and progress 30 of max
                // 100 gives 450 * 30 / 100 = 135. The float width keeps the division from
                // truncating.
                listener.onProgressChanged(seekBar, progress, width * progress / getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
