package com.example.tjhd.questions_submitted.eventbus;

/**
 * Posted when a comment was added, so the screens that show comments load them again.
 */
public class comments_Event {
}
