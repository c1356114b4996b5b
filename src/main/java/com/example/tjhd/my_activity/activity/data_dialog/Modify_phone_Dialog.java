/*
 * Shows a title and two buttons whose labels come from the constructor. Either button closes the
 * dialog and then passes its own label to the listener. The caller tells the answers apart by
 * comparing the returned text with the labels it supplied.
 */
package com.example.tjhd.my_activity.activity.data_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.example.tjhd.R;

/**
 * A question with two answers; the chosen answer's text goes to the listener.
 */
public class Modify_phone_Dialog extends Dialog {
    private final String mYes, mNo, mTitle;
    private OnMyClickListener mListener;

    public Modify_phone_Dialog(Context context, String yes, String no, String title) {
        super(context);
        this.mYes = yes;
        this.mNo = no;
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_phone);
        ((TextView) findViewById(R.id.dialog_modify_phone_title)).setText(mTitle);
        Button yes = findViewById(R.id.dialog_modify_phone_yes);
        Button no = findViewById(R.id.dialog_modify_phone_no);
        yes.setText(mYes);
        no.setText(mNo);
        yes.setOnClickListener(v -> answer(mYes));
        no.setOnClickListener(v -> answer(mNo));
    }

    /**
     * If both labels are the same, the listener gets the same text from either button. With no
     * listener set, a tap only closes the dialog.
     */
    private void answer(String text) {
        dismiss();
        if (mListener != null) {
            mListener.onMyClick(text);
        }
    }

    public interface OnMyClickListener {
        void onMyClick(String text);
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.mListener = listener;
    }
}
