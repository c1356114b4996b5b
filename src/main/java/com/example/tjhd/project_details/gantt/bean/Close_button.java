package com.example.tjhd.project_details.gantt.bean;

/**
 * Posted when the forecast cannot be shown, so the forecast switch turns off.
 */
public class Close_button {
    public Close_button(String reason) {
    }
}
