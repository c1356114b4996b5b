package com.example.tjhd.project_details.project_fund_management.request_payout;

import com.example.base.PlainActivity;

/**
 * A payment of a contract (请款), opened from the payment list and the backlog with its id.
 */
public class RequestPayoutListItemActivity extends PlainActivity {
}
