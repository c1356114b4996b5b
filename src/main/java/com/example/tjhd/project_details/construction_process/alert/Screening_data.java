/*
 * A filter option holding a display name, a mutable chosen flag and a request code; the flag is
 * the only field that can change after construction.
 */
package com.example.tjhd.project_details.construction_process.alert;

/**
 * One filter option: its name, whether it is chosen, and the code it sends.
 */
public class Screening_data {
    private final String name;
    private boolean type;
    private final String status;

    /**
     * The two-argument form leaves the code empty.
     */
    public Screening_data(String name, boolean type) {
        this(name, type, "");
    }

    public Screening_data(String name, boolean type, String status) {
        this.name = name;
        this.type = type;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }
}
