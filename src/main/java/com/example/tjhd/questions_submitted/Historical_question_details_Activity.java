package com.example.tjhd.questions_submitted;

import com.example.base.PlainActivity;

/**
 * 历史记录: opened by the app, nothing of its own yet.
 */
public class Historical_question_details_Activity extends PlainActivity {
}
