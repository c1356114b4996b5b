package com.example.tjhd.project_details.completion_acceptance;

import com.example.base.PlainActivity;

/**
 * An acceptance record (完工 or 竣工验收), opened from the acceptance list, the backlog and the
 * messages with its code and id.
 */
public class CompletionAcceptanceDetailsActivity extends PlainActivity {
}
