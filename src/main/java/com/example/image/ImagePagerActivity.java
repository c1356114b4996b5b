package com.example.image;

import com.example.base.PlainActivity;

/**
 * 图片: opened by the app, nothing of its own yet.
 */
public class ImagePagerActivity extends PlainActivity {
}
