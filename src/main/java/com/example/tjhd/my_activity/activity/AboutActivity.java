package com.example.tjhd.my_activity.activity;

import com.example.base.PlainActivity;

/**
 * 关于: opened by the app, nothing of its own yet.
 */
public class AboutActivity extends PlainActivity {
}
