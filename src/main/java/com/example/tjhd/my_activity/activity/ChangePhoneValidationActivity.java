package com.example.tjhd.my_activity.activity;

import com.example.base.PlainActivity;

/**
 * 更换手机号: opened by the app, nothing of its own yet.
 */
public class ChangePhoneValidationActivity extends PlainActivity {
}
