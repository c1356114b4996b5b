package com.example.tjhd.workers_management;

import com.example.base.PlainActivity;

/**
 * 邀请工人: opened by the app, nothing of its own yet.
 */
public class InviteWorkersCodeActivity extends PlainActivity {
}
