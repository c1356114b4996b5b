/*
 * Builds one radio button per entry of the message_types string array and checks the one equal to
 * the current type, then seeds the warning box from the current flag. Cancel only dismisses.
 * Confirm reads both controls, dismisses, and then calls the listener.
 */
package com.example.tjhd.fragment.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.tjhd.R;

/**
 * The message tab's filter: one message type ("全部" for every type) and whether only warning
 * messages are shown. Confirming closes the dialog and hands both to the listener.
 */
public class Main_MessageDialog extends Dialog {
    private final String type;
    private final boolean warning_status;
    private OnMyClickListener mListener;

    public interface OnMyClickListener {
        void onMyClick(String type, boolean warning_status);
    }

    public Main_MessageDialog(Context context, String type, boolean warning_status) {
        super(context);
        this.type = type;
        this.warning_status = warning_status;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_message);
        RadioGroup types = findViewById(R.id.dialog_main_message_types);
        for (String name : getContext().getResources().getStringArray(R.array.message_types)) {
            RadioButton button = new RadioButton(getContext());
            button.setText(name);
            types.addView(button);
            // If no name equals type, no button starts checked.
            button.setChecked(name.equals(type));
        }
        CheckBox warning = findViewById(R.id.dialog_main_message_warning);
        warning.setChecked(warning_status);
        findViewById(R.id.dialog_main_message_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_main_message_confirm).setOnClickListener(v -> {
            // With nothing checked the lookup returns null, and the type sent is "全部".
            RadioButton checked = findViewById(types.getCheckedRadioButtonId());
            // The dialog is dismissed before the listener runs, so the listener's work happens
            // after it has closed.
            dismiss();
            if (mListener != null) {
                mListener.onMyClick(checked == null ? "全部" : checked.getText().toString(), warning.isChecked());
            }
        });
    }
}
