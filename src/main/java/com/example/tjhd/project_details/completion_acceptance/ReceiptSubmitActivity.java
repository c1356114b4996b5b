package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.PlainActivity;

/**
 * The completion receipt to submit, opened from the work table by the project's manager.
 */
public class ReceiptSubmitActivity extends PlainActivity {
}
