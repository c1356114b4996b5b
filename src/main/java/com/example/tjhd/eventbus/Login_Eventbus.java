package com.example.tjhd.eventbus;

/**
 * Posted when a user signs in while the main screen is still open.
 */
public class Login_Eventbus {
}
