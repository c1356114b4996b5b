package com.example.tjhd.fragment.backlog;

import com.example.base.PlainActivity;

/**
 * Told after a backlog item was handled, with its project.
 */
public class backlogOperationSuccessActivity extends PlainActivity {
}
