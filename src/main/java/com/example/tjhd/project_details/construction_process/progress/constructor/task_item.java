package com.example.tjhd.project_details.construction_process.progress.constructor;

/**
 * A task of the progress fill, and the files that records carry.
 */
public class task_item {

    /**
     * A file: its url (a local path until uploaded, then the stored key), MIME type and name.
     * status "http" marks a file that is already stored.
     */
    public static class FileBean {
        private String url;
        private String type;
        private String name;
        private String status;

        public FileBean(String url, String type, String name) {
            this(url, type, name, "");
        }

        public FileBean(String url, String type, String name, String status) {
            this.url = url;
            this.type = type;
            this.name = name;
            this.status = status;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
