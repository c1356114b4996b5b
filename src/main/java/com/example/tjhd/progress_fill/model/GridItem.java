package com.example.tjhd.progress_fill.model;

/**
 * A day of a chart's time axis: its day of the month, mark ("today", "shut", "plan_end" or ""),
 * weekday, date, whether it is today, and the reason the site stopped.
 */
public class GridItem {
    private final String day;
    private final String mark;
    private final String week;
    private final boolean current;
    private final String shut;

    public GridItem(String day, String mark, String week, String time, boolean current, String shut) {
        this.day = day;
        this.mark = mark;
        this.week = week;
        this.current = current;
        this.shut = shut;
    }

    public String getDay() {
        return day;
    }

    public String getMark() {
        return mark;
    }

    public String getWeek() {
        return week;
    }

    public boolean isCurrent() {
        return current;
    }

    public String getShut() {
        return shut;
    }
}
