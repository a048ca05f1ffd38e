/*
 * Stand-in for the application platform: a component that keeps its value and shows it on the
 * console when it is set, as the screen would show it.
 */
package com.haulmont.cuba.gui.components;

public abstract class ValueComponent<V> {
    private final String id;
    private volatile V value;

    protected ValueComponent(String id) {
        this.id = id;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
        // The printing happens only in this stub; the platform's components do not write to
        // System.out.
        System.out.println("[" + id + "]\n" + value);
    }
}
