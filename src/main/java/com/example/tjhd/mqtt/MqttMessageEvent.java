package com.example.tjhd.mqtt;

/**
 * One message that the backend pushed to the signed-in user, as its JSON text.
 */
public class MqttMessageEvent {
    private final String message;

    public MqttMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
