package com.example.tjhd;

import com.example.base.PlainActivity;

/**
 * 文件: opened by the app, nothing of its own yet.
 */
public class Download_doc extends PlainActivity {
}
