/*
 * Stand-in for the application platform: gives the accessor that runs bodies for the screen.
 */
package com.haulmont.cuba.gui.executors;

public class BackgroundWorker {
    private final UIAccessor uiAccessor = new UIAccessor();

    public UIAccessor getUIAccessor() {
        return uiAccessor;
    }
}
