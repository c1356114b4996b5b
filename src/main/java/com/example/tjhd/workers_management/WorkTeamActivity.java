package com.example.tjhd.workers_management;

import com.example.base.PlainActivity;

/**
 * 我加入的工队: opened by the app, nothing of its own yet.
 */
public class WorkTeamActivity extends PlainActivity {
}
