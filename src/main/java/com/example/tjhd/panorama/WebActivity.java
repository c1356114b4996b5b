package com.example.tjhd.panorama;

import com.example.base.PlainActivity;

/**
 * 网页: opened by the app, nothing of its own yet.
 */
public class WebActivity extends PlainActivity {
}
