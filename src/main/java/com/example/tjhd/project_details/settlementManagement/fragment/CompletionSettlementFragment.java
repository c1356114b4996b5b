/*
 * Completion settlement tab. The base class lists settlements of kind 竣工结算. A confirmation tap
 * opens CompletionSettlementDetailsActivity with the row's code, the project ids and the duty. A
 * contact letter tap opens ContactLetterActivity titled 结算联系函.
 */
package com.example.tjhd.project_details.settlementManagement.fragment;

import android.content.Intent;

import com.example.tjhd.project_details.settlementManagement.CompletionSettlementDetailsActivity;
import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;

/**
 * The completion settlements (竣工结算) of the project; a row opens its details, its contact
 * letter row the letter.
 */
public class CompletionSettlementFragment extends SettlementListFragment {

    @Override
    String kind() {
        return "竣工结算";
    }

    @Override
    public void onConfirmationClick(int position, String code) {
        Intent intent = new Intent(getActivity(), CompletionSettlementDetailsActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("global_id", globalId());
        // project_id and duty are copied from the host activity's own intent, while global_id
        // comes from globalId().
        intent.putExtra("project_id", requireActivity().getIntent().getStringExtra("project_id"));
        intent.putExtra("duty", requireActivity().getIntent().getStringExtra("duty"));
        // Started through the host activity with request code 1, so the result is delivered to the
        // host activity.
        requireActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onContactLetterClick(int position, String code) {
        requireActivity().startActivityForResult(new Intent(getActivity(), ContactLetterActivity.class)
                .putExtra("code", code).putExtra("title", "结算联系函"), 1);
    }
}
