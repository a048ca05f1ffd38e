package com.haulmont.cuba.security.global;

/**
 * Stand-in for the application platform: a failed login.
 */
public class LoginException extends Exception {
    private static final long serialVersionUID = 1L;

    public LoginException(String message) {
        super(message);
    }
}
