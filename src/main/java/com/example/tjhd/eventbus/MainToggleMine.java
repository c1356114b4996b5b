package com.example.tjhd.eventbus;

/**
 * Posted when the main screen switches to the mine tab.
 */
public class MainToggleMine {
}
