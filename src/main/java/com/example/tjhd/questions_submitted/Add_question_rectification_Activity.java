package com.example.tjhd.questions_submitted;

import com.example.base.PlainActivity;

/**
 * 处理: opened by the app, nothing of its own yet.
 */
public class Add_question_rectification_Activity extends PlainActivity {
}
