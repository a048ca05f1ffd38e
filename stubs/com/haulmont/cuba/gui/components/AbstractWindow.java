/*
 * Stand-in for the application platform: a screen, initialised by the start once it is opened and
 * closed before the session ends.
 */
package com.haulmont.cuba.gui.components;

import java.util.Map;

public abstract class AbstractWindow {
    public void init(Map<String, Object> params) {
    }

    /**
     * Always true and closes nothing in this stub; the platform's close closes the window and can
     * return false.
     */
    public boolean close(String actionId) {
        return true;
    }
}
