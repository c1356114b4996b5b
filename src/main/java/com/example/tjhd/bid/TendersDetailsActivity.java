package com.example.tjhd.bid;

import com.example.base.PlainActivity;

/**
 * A tender's details, opened from the backlog and the messages with its bid id.
 */
public class TendersDetailsActivity extends PlainActivity {
}
