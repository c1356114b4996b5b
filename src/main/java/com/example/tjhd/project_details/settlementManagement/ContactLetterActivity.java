package com.example.tjhd.project_details.settlementManagement;

import com.example.base.PlainActivity;

/**
 * 联系函: opened by the app, nothing of its own yet.
 */
public class ContactLetterActivity extends PlainActivity {
}
