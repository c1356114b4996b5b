package com.example.tjhd.change_order.constructor;

import org.json.JSONObject;

/**
 * A row of a change's details: 0 a section title, 1 the bill, 2 a detail, 3 the history still
 * folded, 5 a step of the flow, 6 an earlier version, 100 the end. A step holds its person or the
 * bill, where it stands in the flow (which: 1 first, 2 last, -1 between), its state ("1" closed,
 * or the bill's status), its time and whether it is the current one.
 */
public class Look_change {
    private final int type;
    private String json = "";
    private String title = "";
    private String date = "";
    private JSONObject object;
    private int which;
    private String status = "";
    private int current;

    public Look_change(int type, String json, String title) {
        this.type = type;
        this.json = json;
        this.title = title;
    }

    public Look_change(int type, String json, String title, String date) {
        this(type, json, title);
        this.date = date;
    }

    public Look_change(int type, JSONObject object, int which, String status, String date, int current) {
        this.type = type;
        this.object = object;
        this.which = which;
        this.status = status;
        this.date = date;
        this.current = current;
    }

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public JSONObject getObject() {
        return object;
    }

    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    public String getStatus() {
        return status;
    }

    public int getCurrent() {
        return current;
    }
}
