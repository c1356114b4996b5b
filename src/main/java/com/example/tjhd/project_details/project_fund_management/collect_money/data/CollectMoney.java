package com.example.tjhd.project_details.project_fund_management.collect_money.data;

import org.json.JSONObject;

/**
 * A row of a fund record's details: its row type, its section title (or a position marker for
 * flow rows), the record it shows and its place in a list.
 */
public class CollectMoney {
    private final int type;
    private final String content;
    private JSONObject jsonObject;
    private int index;

    public CollectMoney(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public CollectMoney(int type, String content, JSONObject jsonObject) {
        this(type, content);
        this.jsonObject = jsonObject;
    }

    public CollectMoney(int type, String content, JSONObject jsonObject, int index) {
        this(type, content, jsonObject);
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public int getIndex() {
        return index;
    }
}
