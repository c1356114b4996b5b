package com.example.tjhd.project_details.starts;

import com.example.base.PlainActivity;

/**
 * A project's start, opened from the work table and the messages.
 */
public class Prj_starts_Activity extends PlainActivity {
}
