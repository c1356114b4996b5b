/*
 * Shows a drop-down list of filters under an anchor view. Each row reads "✓ " when the filter is
 * chosen, then the name, two spaces and the count. For example, a chosen "全部" with count 12 shows
 * "✓ 全部  12". A tap closes the window, then calls the abstract onItemClickListener, which the
 * subclass implements, with the position and the matching TabItemData.
 */
package com.example.tjhd.fragment.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * The project list's filters under its tabs, each with its count; choosing one closes them and
 * tells which.
 */
public abstract class ScreeningPopView {
    private final PopupWindow window;
    private final View anchor;

    public ScreeningPopView(Context context, View anchor, ArrayList<TabItemData> data) {
        this.anchor = anchor;
        ArrayList<String> names = new ArrayList<>();
        for (TabItemData item : data) {
            // The row texts are built once in the constructor, so later changes to the items do
            // not show until a new popup is made.
            names.add((item.isSelect() ? "✓ " : "") + item.getName() + "  " + item.getNumber());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // The popup spans the full width, and its height wraps the list. The last argument makes
        // it focusable.
        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            window.dismiss();
            // The item comes from the same list the rows were built from, so each position matches
            // the row that was tapped.
            onItemClickListener(position, data.get(position));
        });
    }

    public abstract void onItemClickListener(int position, TabItemData data);

    public void show() {
        // The popup opens just below the anchor, and show() can be called again after a dismiss.
        window.showAsDropDown(anchor);
    }
}
