package com.example.tjhd.workers_management;

import com.example.base.PlainActivity;

/**
 * A project's workers, opened from the work table.
 */
public class ProjectWorkManageActivity extends PlainActivity {
}
