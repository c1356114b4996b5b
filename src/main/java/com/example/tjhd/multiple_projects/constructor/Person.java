/*
 * Holds one person's name, user id, enterprise id and phone. Each value is set once in the
 * constructor and only read back through getters, and nothing checks them, so any of them may be
 * null.
 */
package com.example.tjhd.multiple_projects.constructor;

/**
 * A person shown as a tag: name, user id, enterprise and phone.
 */
public class Person {
    private final String name;
    private final String uid;
    private final String eid;
    private final String phone;

    public Person(String name, String uid, String eid, String phone) {
        this.name = name;
        this.uid = uid;
        this.eid = eid;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getEid() {
        return eid;
    }

    public String getPhone() {
        return phone;
    }
}
