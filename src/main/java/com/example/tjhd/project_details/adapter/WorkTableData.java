package com.example.tjhd.project_details.adapter;

import java.util.ArrayList;

/**
 * One group of the project work table: its name and the menu items under it.
 */
public class WorkTableData {
    private final String name;
    private final ArrayList<Item> list;

    public WorkTableData(String name, ArrayList<Item> list) {
        this.name = name;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Item> getList() {
        return list;
    }

    /** A menu item: its name, its menu id (which screen it opens) and the user's auth on it. */
    public static class Item {
        private final String name;
        private final String id;
        private final String auth;

        public Item(String name, String id, String auth) {
            this.name = name;
            this.id = id;
            this.auth = auth;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getAuth() {
            return auth;
        }
    }
}
