package com.example.tjhd.project_details.material_control.dailyRecord;

import com.example.base.PlainActivity;

/**
 * 材料日志: opened by the app, nothing of its own yet.
 */
public class materialDailyStateActivity extends PlainActivity {
}
