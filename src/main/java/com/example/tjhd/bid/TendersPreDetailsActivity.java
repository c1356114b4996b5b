package com.example.tjhd.bid;

import com.example.base.PlainActivity;

/**
 * A pre-tender's details, opened from the backlog with its bid id.
 */
public class TendersPreDetailsActivity extends PlainActivity {
}
