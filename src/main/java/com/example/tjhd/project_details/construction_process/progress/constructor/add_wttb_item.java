package com.example.tjhd.project_details.construction_process.progress.constructor;

import java.util.ArrayList;

/**
 * A reported problem: type 1 shows a submitted one, whose JSON is its content; other types are a
 * form being filled in, with title, description, files, the people in charge and copied, the SMS
 * reminder and the deadline.
 */
public class add_wttb_item {
    private final int type;
    private String title = "";
    private String content;
    private final ArrayList<task_item.FileBean> wpsdata = new ArrayList<>();
    private final ArrayList<user> user_id_main = new ArrayList<>();
    private final ArrayList<user> user_ids_copy = new ArrayList<>();
    private String sms_urge = "0";
    private String time = "";

    public add_wttb_item(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The form's files (task_item.FileBean). */
    public ArrayList getWpsdata() {
        return wpsdata;
    }

    /** The people in charge (user). */
    public ArrayList getUser_id_main() {
        return user_id_main;
    }

    /** The people copied (user). */
    public ArrayList getUser_ids_copy() {
        return user_ids_copy;
    }

    public String getSms_urge() {
        return sms_urge;
    }

    public void setSms_urge(String sms_urge) {
        this.sms_urge = sms_urge;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** A person chosen on the form. */
    public static class user {
        private final String name;
        private final String user_id;
        private final String eid;

        public user(String name, String user_id, String eid) {
            this.name = name;
            this.user_id = user_id;
            this.eid = eid;
        }

        public String getName() {
            return name;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getEid() {
            return eid;
        }
    }
}
