package com.example.tjhd.project_details.project_todo.tool;

/**
 * A row of a project's to-do list: its type (0 a group title, other types an item) and its JSON
 * (or title).
 */
public class todo {
    private final int type;
    private final String json;

    public todo(int type, String json) {
        this.type = type;
        this.json = json;
    }

    /** An item of a group, the group's name as tag. */
    public todo(int type, String json, String tag) {
        this(type, json);
    }

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }
}
