package com.example.tjhd.project_details.change_negotiation.bean;

import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail of a change as it is sent: its id when it is an existing one, content, files and cost
 * lines (each with its id when existing, name, unit, quantity and unit price).
 */
public class changeParts {
    private String id;
    private final String content;
    private final List<task_item.FileBean> files;
    private final ArrayList<Cost> cost;

    public changeParts(String content, List<task_item.FileBean> files, ArrayList<Cost> cost) {
        this.content = content;
        this.files = files;
        this.cost = cost;
    }

    public changeParts(String id, String content, List<task_item.FileBean> files, ArrayList<Cost> cost) {
        this(content, files, cost);
        this.id = id;
    }

    public static class Cost {
        private String id;
        private final String name;
        private final String unit;
        private final String quantity;
        private final String price;

        public Cost(String name, String unit, String quantity, String price) {
            this.name = name;
            this.unit = unit;
            this.quantity = quantity;
            this.price = price;
        }

        public Cost(String id, String name, String unit, String quantity, String price) {
            this(name, unit, quantity, price);
            this.id = id;
        }
    }
}
