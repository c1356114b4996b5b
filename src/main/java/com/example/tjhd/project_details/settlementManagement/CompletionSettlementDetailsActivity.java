package com.example.tjhd.project_details.settlementManagement;

import com.example.base.PlainActivity;

/**
 * 竣工结算详情: opened by the app, nothing of its own yet.
 */
public class CompletionSettlementDetailsActivity extends PlainActivity {
}
