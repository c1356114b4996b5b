package com.example.tjhd.change_order.constructor;

import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail of a negotiation (洽商明细): what is negotiated, its quantity of work and its files.
 */
public class add_change_item {
    private String content = "";
    private String quantity = "";
    private List<task_item.FileBean> files = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public List<task_item.FileBean> getFiles() {
        return files;
    }
}
