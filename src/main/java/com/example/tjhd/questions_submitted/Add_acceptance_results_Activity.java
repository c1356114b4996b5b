package com.example.tjhd.questions_submitted;

import com.example.base.PlainActivity;

/**
 * 验收: opened by the app, nothing of its own yet.
 */
public class Add_acceptance_results_Activity extends PlainActivity {
}
