package com.example.tjhd.questions_submitted;

import com.example.base.PlainActivity;

/**
 * A project's rectifications, opened from the work table.
 */
public class RectificationActivity extends PlainActivity {
}
