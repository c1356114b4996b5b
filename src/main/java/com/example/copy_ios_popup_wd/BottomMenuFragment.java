/*
 * Lays out a dialog whose rows come from the choices the caller gives setMenuItems before showing
 * it. onCreateView inflates one text row per choice and hands each row's click to that choice's
 * listener, which closes the menu itself; the cancel button only dismisses.
 */
package com.example.copy_ios_popup_wd;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of choices at the bottom of the screen, with a cancel button under them.
 */
public class BottomMenuFragment extends DialogFragment {
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Must be called before the view is created, because rows are built only once in onCreateView
     * and later changes to the list are not shown.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog and its window can be absent, as when the fragment is embedded rather than
        // shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        View view = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        LinearLayout items = view.findViewById(R.id.fragment_bottom_menu_items);
        for (MenuItem item : menuItems) {
            TextView choice = (TextView) inflater.inflate(R.layout.fragment_bottom_menu_item, items, false);
            choice.setText(item.getText());
            choice.setOnClickListener(item.getMenuItemOnClickListener());
            items.addView(choice);
        }
        Button cancel = view.findViewById(R.id.fragment_bottom_menu_cancel);
        cancel.setOnClickListener(v -> dismiss());
        return view;
    }
}
