package com.haulmont.cuba.core.global;

/**
 * Stand-in for the application platform: the screen only injects it.
 */
public class Metadata {
}
