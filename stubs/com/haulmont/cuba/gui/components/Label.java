/*
 * Stand-in for the application platform: a label.
 */
package com.haulmont.cuba.gui.components;

public class Label extends ValueComponent<Object> {
    public Label(String id) {
        super(id);
    }

    /**
     * Fixed true in this stub; the platform's label reports its own visibility.
     */
    public boolean isVisible() {
        return true;
    }
}
