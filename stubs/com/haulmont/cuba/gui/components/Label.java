package com.haulmont.cuba.gui.components;

/**
 * Stand-in for the application platform: a label; it keeps its value and shows it on the console.
 */
public class Label {
    private final String id;
    private volatile Object value;

    public Label(String id) {
        this.id = id;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        System.out.println("[" + id + "] " + value);
    }

    public boolean isVisible() {
        return true;
    }
}
