package com.example.tjhd.my_activity.activity;

import com.example.base.PlainActivity;

/**
 * 修改密码: opened by the app, nothing of its own yet.
 */
public class ChangePasswordAct extends PlainActivity {
}
