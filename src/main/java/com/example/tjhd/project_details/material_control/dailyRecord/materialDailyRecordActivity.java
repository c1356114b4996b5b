package com.example.tjhd.project_details.material_control.dailyRecord;

import com.example.base.PlainActivity;

/**
 * A project's material diary, opened from the work table.
 */
public class materialDailyRecordActivity extends PlainActivity {
}
