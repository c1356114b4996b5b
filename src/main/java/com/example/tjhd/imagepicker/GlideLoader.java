/*
 * Image loader for the image picker that loads each path into its ImageView with Glide.
 */
package com.example.tjhd.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * Shows the image picker's images with Glide.
 */
public class GlideLoader implements ImageLoader {
    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        // Glide is tied to the ImageView's own context, so the load follows that screen's
        // lifecycle.
        Glide.with(imageView.getContext()).load(imagePath).into(imageView);
    }
}
