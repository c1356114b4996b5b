package com.example.tjhd.project_details.gantt.bean;

/**
 * One day of the forecast chart: the segment of the plan line (x1, y1 to x2, y2) and of the
 * actual line (x3, y3 to x4, y4), in px within the day's cell, with the day's data (the planned
 * end is kept by the chart).
 */
public class line_chart {
    public final float x1, y1, x2, y2, x3, y3, x4, y4;
    private final String json;

    public line_chart(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
                      String json, String timeEnd) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        this.x4 = x4;
        this.y4 = y4;
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
