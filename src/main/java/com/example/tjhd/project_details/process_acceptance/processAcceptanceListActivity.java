package com.example.tjhd.project_details.process_acceptance;

import com.example.base.PlainActivity;

/**
 * A project's acceptance bills, opened from the work table.
 */
public class processAcceptanceListActivity extends PlainActivity {
}
