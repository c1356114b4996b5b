package com.example.tjhd.project_details.construction_process.progress.SQLite;

/**
 * A progress report saved on the device after its upload failed: its JSON, null when nothing is
 * saved.
 */
public class progressInfo {
    private final String json;

    public progressInfo(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
