package com.example.tjhd.workers_management;

import com.example.base.PlainActivity;

/**
 * 工种管理: opened by the app, nothing of its own yet.
 */
public class WorkersTypeActivity extends PlainActivity {
}
