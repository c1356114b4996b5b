package com.example.tjhd.fragment.backlog.utils;

/**
 * A type tab of the backlog: its name and count, whether it is chosen, and which of its corners
 * are rounded next to the chosen tab.
 */
public class BacklogTabItem {
    private boolean bottomRightRadius;
    private boolean topRightRadius;
    private final boolean select;
    private final String name;
    private int number;

    public BacklogTabItem(boolean bottomRightRadius, boolean topRightRadius, boolean select, String name, int number) {
        this.bottomRightRadius = bottomRightRadius;
        this.topRightRadius = topRightRadius;
        this.select = select;
        this.name = name;
        this.number = number;
    }

    public boolean isBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(boolean bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    public boolean isTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(boolean topRightRadius) {
        this.topRightRadius = topRightRadius;
    }

    public boolean isSelect() {
        return select;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
