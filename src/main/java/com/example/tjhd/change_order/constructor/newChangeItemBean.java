/*
 * Mutable holder for one change detail while it is being written. Content, files and cost lines
 * start empty, and the lists are handed out live, so screens and adapters edit them in place.
 * total has no default and stays null until setTotal is called. Each cost line keeps its figures
 * as the text typed in, empty until set.
 */
package com.example.tjhd.change_order.constructor;

import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail of a change order (变更明细): its content, files, cost lines (工效) and their total.
 */
public class newChangeItemBean {
    private String content = "";
    private List<task_item.FileBean> files = new ArrayList<>();
    private List<ChangeEfftBean> cost = new ArrayList<>();
    /**
     * Null until setTotal is called.
     */
    private String total;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<task_item.FileBean> getFiles() {
        return files;
    }

    /**
     * Returns the live list, not a copy: rows added or removed through it, for example by the
     * cost-line adapter's delete button, change this bean.
     */
    public List<ChangeEfftBean> getCost() {
        return cost;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /** A cost line: what, its unit, quantity and unit price. */
    public static class ChangeEfftBean {
        private String name = "";
        private String unit = "";
        /**
         * Kept as text so that an unfinished or empty entry can be stored as typed; readers such
         * as the cost-line adapter treat "" as 0.
         */
        private String quantity = "";
        private String price = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
