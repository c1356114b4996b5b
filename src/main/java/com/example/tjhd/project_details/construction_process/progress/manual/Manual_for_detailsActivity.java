package com.example.tjhd.project_details.construction_process.progress.manual;

import com.example.base.PlainActivity;

/**
 * 人工详情: opened by the app, nothing of its own yet.
 */
public class Manual_for_detailsActivity extends PlainActivity {
}
