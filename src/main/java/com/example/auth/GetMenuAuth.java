package com.example.auth;

/**
 * One entry of a project's menu: its id, name and the user's auth on it ("R", "RW" or "BAN").
 */
public class GetMenuAuth {
    private final String id;
    private final String name;
    private final String auth;

    public GetMenuAuth(String id, String name, String auth) {
        this.id = id;
        this.name = name;
        this.auth = auth;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuth() {
        return auth;
    }
}
