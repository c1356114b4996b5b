package com.example.tjhd.my_activity.activity;

import com.example.base.PlainActivity;

/**
 * 验证码验证: opened by the app, nothing of its own yet.
 */
public class ChangePhoneValidationCodeAct extends PlainActivity {
}
