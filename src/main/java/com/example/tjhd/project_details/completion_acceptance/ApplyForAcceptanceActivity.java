package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.PlainActivity;

/**
 * Applying for a completion acceptance, opened from the backlog.
 */
public class ApplyForAcceptanceActivity extends PlainActivity {
}
