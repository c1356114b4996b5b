package com.example.tjhd.project_details.attendance;

import com.example.base.PlainActivity;

/**
 * 打卡成功: opened by the app, nothing of its own yet.
 */
public class PunchInSuccessfullyActivity extends PlainActivity {
}
