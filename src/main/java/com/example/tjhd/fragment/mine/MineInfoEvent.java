package com.example.tjhd.fragment.mine;

/**
 * Posted when the signed-in user's name or avatar changed.
 */
public class MineInfoEvent {
}
