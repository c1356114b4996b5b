/*
 * Immutable row holder built by one of three constructors: type and json; type, json and tag; or
 * type and the six log-information strings. Fields that a constructor does not set read as empty
 * strings.
 */
package com.example.tjhd.project_details.construction_process.progress.constructor;

/**
 * A row of a construction log: its type and its data (JSON or plain text), a tag that tells the
 * row how to draw, or the log's own information.
 */
public class details_constructor {
    private final int type;
    private String json = "";
    private String tag = "";
    private String project_name = "";
    private String project_address = "";
    private String create_user = "";
    private String create_time = "";
    private String update_user = "";
    private String update_time = "";

    /**
     * For rows whose content is a single JSON or text value; the tag and the log fields stay
     * empty.
     */
    public details_constructor(int type, String json) {
        this.type = type;
        this.json = json;
    }

    /**
     * Same as above, plus a tag that the row uses to choose how it draws.
     */
    public details_constructor(int type, String json, String tag) {
        this(type, json);
        this.tag = tag;
    }

    /**
     * For the log-information row; json and tag stay empty, so getJson returns an empty string
     * here.
     */
    public details_constructor(int type, String project_name, String project_address, String create_user,
                               String create_time, String update_user, String update_time) {
        this.type = type;
        this.project_name = project_name;
        this.project_address = project_address;
        this.create_user = create_user;
        this.create_time = create_time;
        this.update_user = update_user;
        this.update_time = update_time;
    }

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public String getTag() {
        return tag;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getProject_address() {
        return project_address;
    }

    public String getCreate_user() {
        return create_user;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_user() {
        return update_user;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
