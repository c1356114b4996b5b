package com.example.tjhd;

import com.example.base.PlainActivity;

/**
 * 注销账号: opened by the app, nothing of its own yet.
 */
public class LogoutActivity extends PlainActivity {
}
