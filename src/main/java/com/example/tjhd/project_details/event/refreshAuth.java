package com.example.tjhd.project_details.event;

/**
 * Posted when the signed-in user's permissions changed, so menus load again.
 */
public class refreshAuth {
}
