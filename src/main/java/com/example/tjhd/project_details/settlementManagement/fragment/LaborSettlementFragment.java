/*
 * Labour settlement tab. The base class lists settlements of kind 劳务结算. A confirmation tap opens
 * SettlementConfirmationBookActivity and a contact letter tap opens ContactLetterActivity titled
 * 结算联系函; both start through the host activity with request code 1.
 */
package com.example.tjhd.project_details.settlementManagement.fragment;

import android.content.Intent;

import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;
import com.example.tjhd.project_details.settlementManagement.SettlementConfirmationBookActivity;

/**
 * The labour settlements (劳务结算) of the project: subcontract settlement confirmations open
 * their confirmation book, settlement contact letters their letter.
 */
public class LaborSettlementFragment extends SettlementListFragment {

    @Override
    String kind() {
        return "劳务结算";
    }

    @Override
    public void onConfirmationClick(int position, String code) {
        // Unlike the completion tab, only the row's code goes along; the confirmation book loads
        // by that code alone.
        requireActivity().startActivityForResult(new Intent(getActivity(), SettlementConfirmationBookActivity.class)
                .putExtra("code", code), 1);
    }

    @Override
    public void onContactLetterClick(int position, String code) {
        requireActivity().startActivityForResult(new Intent(getActivity(), ContactLetterActivity.class)
                .putExtra("code", code).putExtra("title", "结算联系函"), 1);
    }
}
