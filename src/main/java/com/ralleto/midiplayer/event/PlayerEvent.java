/*
 * Carries one notification from the player to its listeners: its type and, for errors, a message,
 * which the one-argument constructor leaves null.
 */
package com.ralleto.midiplayer.event;

/**
 * Event fired by the player to its listeners: a new music
 * is loaded or an error occured (with its message).
 */
public class PlayerEvent {

    public enum Type { NONE, NEW_MUSIC, ERROR }

    private Type type;
    private String message;

    public PlayerEvent(Type type) {
        this(type, null);
    }

    public PlayerEvent(Type type, String message) {
        this.type = type;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
