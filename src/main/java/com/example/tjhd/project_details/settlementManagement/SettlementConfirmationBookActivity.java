package com.example.tjhd.project_details.settlementManagement;

import com.example.base.PlainActivity;

/**
 * 结算确认书: opened by the app, nothing of its own yet.
 */
public class SettlementConfirmationBookActivity extends PlainActivity {
}
