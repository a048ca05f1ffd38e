/*
 * Stand-in for the application platform: runs bodies for the screen, one body at a time.
 */
package com.haulmont.cuba.gui.executors;

public class UIAccessor {
    public synchronized void access(Runnable body) {
        body.run();
    }

    public void accessSynchronously(Runnable body) {
        access(body);
    }
}
