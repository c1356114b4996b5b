package com.example.tjhd.socket;

/**
 * Asks the main screen to start (true) or stop (false) receiving the user's new messages.
 */
public class socketEvent {
    private final boolean connect;

    public socketEvent(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
