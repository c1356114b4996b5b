package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.PlainActivity;

/**
 * A rectification after an acceptance, opened from the backlog and the messages.
 */
public class AcceptanceRectificationDetailsActivity extends PlainActivity {
}
