package com.haulmont.cuba.gui.events;

/**
 * Stand-in for the application platform: marks an event that is meant for the screens too.
 */
public interface UiEvent {
}
