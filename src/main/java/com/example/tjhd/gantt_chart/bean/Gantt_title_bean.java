package com.example.tjhd.gantt_chart.bean;

/**
 * A month over a chart's time axis: its name and its width (dp, its days times the day width).
 */
public class Gantt_title_bean {
    private final String title;
    private final int width;

    public Gantt_title_bean(String title, int width) {
        this.title = title;
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }
}
