package com.example.backend;

import java.util.Map;

/**
 * One call of a service: its form fields and the signed-in user.
 */
public final class Request {
    public final String service;
    public final Map<String, String> fields;
    public final Map<String, Object> user;
    public final Store store;
    public final BackendServer server;

    Request(String service, Map<String, String> fields, Map<String, Object> user, BackendServer server) {
        this.service = service;
        this.fields = fields;
        this.user = user;
        this.store = server.store;
        this.server = server;
    }

    /** A field, or "" when the call did not send it. */
    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** A field that the service cannot do without. */
    public String need(String name, String message) {
        String value = get(name).trim();
        if (value.isEmpty()) {
            throw new Fail(400, message);
        }
        return value;
    }

    public String uid() {
        return Store.text(user.get("uid"));
    }

    /** A refusal: the reply carries its code and message. */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
