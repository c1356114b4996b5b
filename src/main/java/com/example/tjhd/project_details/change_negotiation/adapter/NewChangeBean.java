/*
 * Holds one change detail and its cost lines as plain values for display and editing. The outer
 * bean lets its text and file list be replaced after construction while its id and cost list
 * reference stay fixed. Each CostsBean is fixed once built and carries every amount as a String,
 * so no arithmetic happens here. CostsBean is Serializable and can travel on its own, while the
 * outer bean is not.
 */
package com.example.tjhd.project_details.change_negotiation.adapter;

import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One detail of a change (洽商): its text, its files and its cost lines.
 */
public class NewChangeBean {
    private String id;
    private String content;
    private List<task_item.FileBean> item_files;
    /**
     * No setter exists, but getCosts returns this same list, so edits a caller makes to it show up
     * in the bean.
     */
    private ArrayList<CostsBean> costs;

    public NewChangeBean(String id, String content, List<task_item.FileBean> item_files, ArrayList<CostsBean> costs) {
        this.id = id;
        this.content = content;
        this.item_files = item_files;
        this.costs = costs;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<task_item.FileBean> getItem_files() {
        return item_files;
    }

    public void setItem_files(List<task_item.FileBean> item_files) {
        this.item_files = item_files;
    }

    public ArrayList<CostsBean> getCosts() {
        return costs;
    }

    /**
     * A cost line: quantity and unit prices, and the totals derived from them. A brand line has
     * only the brand (品牌方) prices; other lines have labour prices, the management fee ratio
     * and the brand prices derived from them.
     */
    public static class CostsBean implements Serializable {
        private final String id;
        /**
         * Set from the constructor argument only; nothing here checks that a brand line really was
         * built with the shorter constructor.
         */
        private final boolean isBrand;
        private final String name;
        private final String unit;
        private final String quantity;
        private final String labourPrice1;
        private final String labourPrice2;
        private final String price;
        private final String brandPrice1;
        private final String brandPrice2;

        /**
         * Brand-line form: the labour prices and the price are filled with empty strings, so their
         * getters return "" rather than null.
         */
        public CostsBean(String id, boolean isBrand, String name, String unit, String quantity,
                         String brandPrice1, String brandPrice2) {
            this(id, isBrand, name, unit, quantity, "", "", "", brandPrice1, brandPrice2);
        }

        /**
         * Argument order matters because all ten are Strings apart from isBrand: quantity comes
         * before the labour prices, then price, then the two brand prices last.
         */
        public CostsBean(String id, boolean isBrand, String name, String unit, String quantity,
                         String labourPrice1, String labourPrice2, String price,
                         String brandPrice1, String brandPrice2) {
            this.id = id;
            this.isBrand = isBrand;
            this.name = name;
            this.unit = unit;
            this.quantity = quantity;
            this.labourPrice1 = labourPrice1;
            this.labourPrice2 = labourPrice2;
            this.price = price;
            this.brandPrice1 = brandPrice1;
            this.brandPrice2 = brandPrice2;
        }

        public String getId() {
            return id;
        }

        public boolean isBrand() {
            return isBrand;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getLabourPrice1() {
            return labourPrice1;
        }

        public String getLabourPrice2() {
            return labourPrice2;
        }

        public String getPrice() {
            return price;
        }

        public String getBrandPrice1() {
            return brandPrice1;
        }

        public String getBrandPrice2() {
            return brandPrice2;
        }
    }
}
