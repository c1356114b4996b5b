package com.example.tjhd.project_details.project_reconnaissance;

import com.example.base.PlainActivity;

/**
 * A project's surveys, opened from the work table, the backlog and the messages.
 */
public class SurveyManagementActivity extends PlainActivity {
}
