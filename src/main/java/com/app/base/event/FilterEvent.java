/*
 * An event object holding one int type, set once in the constructor and read by subscribers
 * through getType.
 */
package com.app.base.event;

/**
 * Posted on EventBus to the screens that show the user; the app posts type 0 when the stored
 * user changes (login, logout, profile edits).
 */
public class FilterEvent {

    private int type;

    public FilterEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
