package com.example.tjhd.multiple_projects;

import com.example.base.PlainActivity;

/**
 * 开工: opened by the app, nothing of its own yet.
 */
public class startWork_Activity extends PlainActivity {
}
