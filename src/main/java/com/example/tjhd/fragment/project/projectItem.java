package com.example.tjhd.fragment.project;

import org.json.JSONObject;

/**
 * A project of the list, and whether the user follows it closely (concern "1").
 */
public class projectItem {
    private final JSONObject jsonObject;
    private String concern;

    public projectItem(JSONObject jsonObject, String concern) {
        this.jsonObject = jsonObject;
        this.concern = concern;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }
}
