/*
 * Subclasses supply onClickMenuItem. The menu and item given to the constructor are held, so every
 * tap closes that menu and reports that item, whichever view was tapped.
 */
package com.example.copy_ios_popup_wd;

import android.view.View;

/**
 * What a bottom-menu choice does: the menu closes, then onClickMenuItem runs.
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {
    private final BottomMenuFragment menu;
    private final MenuItem item;

    public MenuItemOnClickListener(BottomMenuFragment menu, MenuItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        menu.dismiss();
        onClickMenuItem(v, item);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
