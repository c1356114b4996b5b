package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/**
 * Stand-in for the image picker library (not served): how the picker shows an image.
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
