package com.example.tjhd.workers_management;

import com.example.base.PlainActivity;

/**
 * 工人管理: opened by the app, nothing of its own yet.
 */
public class WorkersManagementActivity extends PlainActivity {
}
