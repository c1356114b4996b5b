package com.example.tjhd.project_details.construction_process.progress.constructor;

import java.util.ArrayList;
import java.util.List;

/**
 * A task of the progress fill: its name, the progress filled (0 to 100) within the bounds that the
 * days before and after allow (min, max), the planned progress, whether it may be taken off the
 * day, its files and the acceptance checks that 100% asks for; and the files that records carry.
 */
public class task_item {
    private String id = "";
    private String name = "";
    private String progress = "0";
    private String planProgress = "";
    private String min = "0";
    private String max = "100";
    private String delete_allow = "false";
    private List<FileBean> file = new ArrayList<>();
    private ArrayList<progress_item_acceptance> check = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getPlanProgress() {
        return planProgress;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getDelete_allow() {
        return delete_allow;
    }

    public List<FileBean> getFile() {
        return file;
    }

    public ArrayList<progress_item_acceptance> getCheck() {
        return check;
    }

    /**
     * A file: its url (a local path until uploaded, then the stored key), MIME type and name.
     * tag "http" marks a file that is already stored.
     */
    public static class FileBean {
        private String url;
        private String type;
        private String name;
        private String tag;

        public FileBean(String url, String type, String name) {
            this(url, type, name, "");
        }

        public FileBean(String url, String type, String name, String tag) {
            this.url = url;
            this.type = type;
            this.name = name;
            this.tag = tag;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
