/*
 * Stand-in for the application platform: a failed login.
 */
package com.haulmont.cuba.security.global;

public class LoginException extends Exception {
    private static final long serialVersionUID = 1L;

    public LoginException(String message) {
        super(message);
    }
}
