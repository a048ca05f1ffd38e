/*
 * Stand-in for the application platform: the type that receiver injects; nothing implements it here.
 */
package com.haulmont.cuba.security.app;

public interface Authentication {
    void begin();

    void end();
}
