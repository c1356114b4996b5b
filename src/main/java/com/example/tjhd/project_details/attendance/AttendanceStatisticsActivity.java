package com.example.tjhd.project_details.attendance;

import com.example.base.PlainActivity;

/**
 * 考勤统计: opened by the app, nothing of its own yet.
 */
public class AttendanceStatisticsActivity extends PlainActivity {
}
