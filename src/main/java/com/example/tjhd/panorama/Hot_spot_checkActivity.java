package com.example.tjhd.panorama;

import com.example.base.PlainActivity;

/**
 * 热点: opened by the app, nothing of its own yet.
 */
public class Hot_spot_checkActivity extends PlainActivity {
}
