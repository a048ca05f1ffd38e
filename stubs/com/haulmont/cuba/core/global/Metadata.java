/*
 * Stand-in for the application platform: the screen only injects it.
 */
package com.haulmont.cuba.core.global;

/**
 * Has no members in this stub, unlike the platform's Metadata.
 */
public class Metadata {
}
