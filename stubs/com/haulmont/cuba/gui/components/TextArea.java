package com.haulmont.cuba.gui.components;

/**
 * Stand-in for the application platform: a text area; it keeps its value and shows it on the console.
 */
public class TextArea {
    private final String id;
    private volatile String value;

    public TextArea(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        System.out.println("[" + id + "]\n" + value);
    }
}
