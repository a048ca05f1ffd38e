/*
 * Stand-in for the application platform: marks an event that is meant for the screens too.
 */
package com.haulmont.cuba.gui.events;

public interface UiEvent {
}
