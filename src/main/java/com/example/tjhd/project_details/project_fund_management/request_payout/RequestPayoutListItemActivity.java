package com.example.tjhd.project_details.project_fund_management.request_payout;

/**
 * A payment of a contract (请款), opened from the payment list and the backlog with its id: the
 * payment's details, from which it is requested.
 */
public class RequestPayoutListItemActivity extends RequestPayoutDetailsActivity {
}
