package com.example.tjhd.project_details.settlementManagement;

import com.example.base.PlainActivity;

/**
 * 变更明细: opened by the app, nothing of its own yet.
 */
public class SettlementChangeDetailActivity extends PlainActivity {
}
