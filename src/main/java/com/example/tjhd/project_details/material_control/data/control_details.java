package com.example.tjhd.project_details.material_control.data;

/**
 * A row of the material-control details: 1 a section's title with its state, 2 the section's
 * rows, 3 its goods, 10 the end. The content is the section's JSON; the record's own facts (project,
 * code, time, person, supply mode) go with every row.
 */
public class control_details {
    private final int type;
    private final String title;
    private final String content;
    private final String supply_mode;
    private final String project_name;
    private final String address;
    private final String code;
    private final String time;
    private final String person;

    public control_details(int type, String title, String content, String supply_mode, String project_name,
                           String address, String code, String time, String person) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.supply_mode = supply_mode;
        this.project_name = project_name;
        this.address = address;
        this.code = code;
        this.time = time;
        this.person = person;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSupply_mode() {
        return supply_mode;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public String getTime() {
        return time;
    }

    public String getPerson() {
        return person;
    }
}
