package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.PlainActivity;

/**
 * The rectifications after acceptances, opened from the messages.
 */
public class AcceptanceRectificationListActivity extends PlainActivity {
}
