package com.example.tjhd.fragment.interf;

/**
 * What a page tells the screen that holds it: a count of its kind ("待办", "消息").
 */
public interface IFragmentCallback {
    void sendMsgToActivity(String type, int number);
}
