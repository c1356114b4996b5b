package com.example.tjhd.questions_submitted;

import com.example.base.PlainActivity;

/**
 * 评论: opened by the app, nothing of its own yet.
 */
public class Add_comments_Activity extends PlainActivity {
}
