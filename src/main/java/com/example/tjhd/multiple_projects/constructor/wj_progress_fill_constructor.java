package com.example.tjhd.multiple_projects.constructor;

/**
 * A file chosen for a form: its address (a local path, or a stored key when the tag is "http"),
 * type and name.
 */
public class wj_progress_fill_constructor {
    private final String url;
    private final String type;
    private final String name;
    private final String tag;

    public wj_progress_fill_constructor(String url, String type, String name, String tag) {
        this.url = url;
        this.type = type;
        this.name = name;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
