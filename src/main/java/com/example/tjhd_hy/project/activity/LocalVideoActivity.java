package com.example.tjhd_hy.project.activity;

import com.example.base.PlainActivity;

/**
 * 视频: opened by the app, nothing of its own yet.
 */
public class LocalVideoActivity extends PlainActivity {
}
