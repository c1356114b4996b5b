package com.example.tjhd.fragment.project;

/**
 * A tab or filter of the project list: whether it is chosen, its name, its count and the status
 * value it asks the list for.
 */
public class TabItemData {
    private boolean select;
    private final String name;
    private String number;
    private final String value;

    public TabItemData(boolean select, String name, String number, String value) {
        this.select = select;
        this.name = name;
        this.number = number;
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getValue() {
        return value;
    }
}
