package com.example.tjhd.gantt_chart.bean;

/**
 * A task of the Gantt chart: its JSON and where its bar starts (dp from the first day).
 */
public class gantt_chart_bean {
    private final String json;
    private final int offset;

    public gantt_chart_bean(String json, int offset) {
        this.json = json;
        this.offset = offset;
    }

    public String getJson() {
        return json;
    }

    public int getOffset() {
        return offset;
    }
}
