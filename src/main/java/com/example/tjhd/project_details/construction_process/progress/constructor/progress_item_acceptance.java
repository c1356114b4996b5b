package com.example.tjhd.project_details.construction_process.progress.constructor;

import java.util.ArrayList;
import java.util.List;

/**
 * An acceptance check of a task at 100%: what to show (name, hint), its sample pictures and the
 * files taken for it.
 */
public class progress_item_acceptance {
    private String name = "";
    private String hint = "";
    private ArrayList<String> sampleImage = new ArrayList<>();
    private List<task_item.FileBean> file = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }

    public ArrayList<String> getSampleImage() {
        return sampleImage;
    }

    public List<task_item.FileBean> getFile() {
        return file;
    }
}
