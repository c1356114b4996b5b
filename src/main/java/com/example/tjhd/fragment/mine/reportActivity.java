package com.example.tjhd.fragment.mine;

import com.example.base.PlainActivity;

/**
 * 举报: opened by the app, nothing of its own yet.
 */
public class reportActivity extends PlainActivity {
}
