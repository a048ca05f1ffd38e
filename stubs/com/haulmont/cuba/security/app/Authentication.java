package com.haulmont.cuba.security.app;

/**
 * Stand-in for the application platform: the type that receiver injects; nothing implements it here.
 */
public interface Authentication {
    void begin();

    void end();
}
