package com.example.tjhd.project_details.quality_acceptance.activity;

import com.example.base.PlainActivity;

/**
 * Accepting an acceptance bill's items, opened from its details with the bill.
 */
public class CheckAcceptActivity extends PlainActivity {
}
