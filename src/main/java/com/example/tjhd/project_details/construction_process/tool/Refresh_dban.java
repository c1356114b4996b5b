package com.example.tjhd.project_details.construction_process.tool;

/**
 * Posted when stock moved in or out, so the to-do list loads again.
 */
public class Refresh_dban {
}
