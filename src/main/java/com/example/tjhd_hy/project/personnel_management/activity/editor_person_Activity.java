package com.example.tjhd_hy.project.personnel_management.activity;

import com.example.base.PlainActivity;

/**
 * 编辑人员: opened by the app, nothing of its own yet.
 */
public class editor_person_Activity extends PlainActivity {
}
