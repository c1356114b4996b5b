package com.example.copy_ios_popup_wd;

/**
 * One choice of a bottom menu: its text and what a tap does.
 */
public class MenuItem {
    private String text = "";
    private MenuItemOnClickListener listener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return listener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener listener) {
        this.listener = listener;
    }
}
