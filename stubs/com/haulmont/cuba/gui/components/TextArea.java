/*
 * Stand-in for the application platform: a text area.
 */
package com.haulmont.cuba.gui.components;

public class TextArea extends ValueComponent<String> {
    public TextArea(String id) {
        super(id);
    }
}
