package com.example.tjhd.project_details.material_tracking.adapter.bean;

/**
 * A file of an order (delivery or installation): its address and name.
 */
public class OrderFileBean {
    private String url = "";
    private String name = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name.isEmpty() ? url.substring(url.lastIndexOf('/') + 1) : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
