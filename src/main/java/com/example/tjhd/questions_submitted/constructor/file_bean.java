package com.example.tjhd.questions_submitted.constructor;

/**
 * A file chosen for a form: its path or address, name and type.
 */
public class file_bean {
    private final String url;
    private final String name;
    private final String type;

    public file_bean(String url, String name, String type) {
        this.url = url;
        this.name = name;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
